// Stand-in for NeoForge's net.neoforged.fml.ModList: only what control_engineering calls, written from its calls.
package net.neoforged.fml;

public class ModList {
}
