// Stand-in for Minecraft's net.minecraft.world.level.block.StairBlock: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.block;

public class StairBlock {
}
