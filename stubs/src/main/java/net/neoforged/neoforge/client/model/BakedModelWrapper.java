// Stand-in for NeoForge's net.neoforged.neoforge.client.model.BakedModelWrapper: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.model;

public class BakedModelWrapper<T> {
}
