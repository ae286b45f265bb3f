// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredItem: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.registries;

public class DeferredItem<T> {
}
