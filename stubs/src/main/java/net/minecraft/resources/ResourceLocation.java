// Stand-in for Minecraft's net.minecraft.resources.ResourceLocation: only what control_engineering calls, written from its calls.
package net.minecraft.resources;

public class ResourceLocation {
}
