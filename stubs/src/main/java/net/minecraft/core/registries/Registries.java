// Stand-in for Minecraft's net.minecraft.core.registries.Registries: only what control_engineering calls, written from its calls.
package net.minecraft.core.registries;

public class Registries {
}
