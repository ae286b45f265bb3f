// Stand-in for NeoForge's net.neoforged.fml.common.Mod: only what control_engineering calls, written from its calls.
package net.neoforged.fml.common;

public @interface Mod {
}
