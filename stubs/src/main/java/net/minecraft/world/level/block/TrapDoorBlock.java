// Stand-in for Minecraft's net.minecraft.world.level.block.TrapDoorBlock: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.block;

public class TrapDoorBlock {
}
