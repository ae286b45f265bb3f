// Stand-in for Minecraft's net.minecraft.world.level.ColorResolver: only what control_engineering calls, written from its calls.
package net.minecraft.world.level;

/** Picks a tint colour; no biomes are stood in, so it has no members the mod calls. */
public interface ColorResolver {
}
