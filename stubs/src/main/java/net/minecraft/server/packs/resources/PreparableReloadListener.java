// Stand-in for Minecraft's net.minecraft.server.packs.resources.PreparableReloadListener: only what control_engineering calls, written from its calls.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
