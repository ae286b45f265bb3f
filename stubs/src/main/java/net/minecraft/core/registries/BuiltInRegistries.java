// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: only what control_engineering calls, written from its calls.
package net.minecraft.core.registries;

public class BuiltInRegistries {
}
