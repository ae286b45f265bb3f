// Stand-in for Minecraft's net.minecraft.core.BlockPos: only what control_engineering calls, written from its calls.
package net.minecraft.core;

public class BlockPos {
    public static class MutableBlockPos {
    }
}
