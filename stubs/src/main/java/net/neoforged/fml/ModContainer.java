// Stand-in for NeoForge's net.neoforged.fml.ModContainer: only what control_engineering calls, written from its calls.
package net.neoforged.fml;

public class ModContainer {
}
