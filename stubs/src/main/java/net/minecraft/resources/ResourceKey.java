// Stand-in for Minecraft's net.minecraft.resources.ResourceKey: only what control_engineering calls, written from its calls.
package net.minecraft.resources;

public class ResourceKey<T> {
}
