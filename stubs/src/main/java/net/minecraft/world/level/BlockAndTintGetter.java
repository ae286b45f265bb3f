// Stand-in for Minecraft's net.minecraft.world.level.BlockAndTintGetter: only what control_engineering calls, written from its calls.
package net.minecraft.world.level;

public class BlockAndTintGetter {
}
