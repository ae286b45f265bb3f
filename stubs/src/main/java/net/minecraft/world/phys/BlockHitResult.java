// Stand-in for Minecraft's net.minecraft.world.phys.BlockHitResult: only what control_engineering calls, written from its calls.
package net.minecraft.world.phys;

public class BlockHitResult {
}
