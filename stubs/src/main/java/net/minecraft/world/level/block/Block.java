// Stand-in for Minecraft's net.minecraft.world.level.block.Block: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.block;

public class Block {
}
