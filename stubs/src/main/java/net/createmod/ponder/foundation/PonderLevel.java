// Stand-in for Ponder's net.createmod.ponder.foundation.PonderLevel: only what control_engineering calls, written from its calls.
package net.createmod.ponder.foundation;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** The block states a scene has placed, plus its bounds. */
public class PonderLevel {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private BoundingBox bounds;

    public void setBounds(BoundingBox bounds) {
        this.bounds = bounds;
    }

    public BoundingBox getBounds() {
        return bounds;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.get(pos);
    }

    public void setBlockState(BlockPos pos, BlockState state) {
        blocks.put(pos.immutable(), state);
    }
}
