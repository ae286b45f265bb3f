// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunkSection: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The block states of a 16x16x16 cube, by local coordinates 0 to 15. */
public class LevelChunkSection {
    private final BlockState[] states = new BlockState[4096];
    private int nonAirCount;

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | (x & 15);
    }

    public BlockState getBlockState(int x, int y, int z) {
        BlockState state = states[index(x, y, z)];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Stores the state and returns the one it replaced. */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        int index = index(x, y, z);
        BlockState old = states[index] == null ? Blocks.AIR.defaultBlockState() : states[index];
        states[index] = state;
        if (!old.isAir()) nonAirCount--;
        if (!state.isAir()) nonAirCount++;
        return old;
    }

    public boolean hasOnlyAir() {
        return nonAirCount == 0;
    }

    /** Whether any state stored in this section matches. */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        // This answers exactly from the stored states. Minecraft checks the section's palette,
        // which can still list states no longer stored, so it may answer true where this answers
        // false.
        if (predicate.test(Blocks.AIR.defaultBlockState()) && nonAirCount < 4096) return true;
        for (BlockState state : states) {
            if (state != null && predicate.test(state)) return true;
        }
        return false;
    }
}
