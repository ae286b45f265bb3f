// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager: only what control_engineering calls, written from its calls.
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {
}
