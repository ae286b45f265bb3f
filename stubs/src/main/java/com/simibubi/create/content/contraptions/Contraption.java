// Stand-in for Create's com.simibubi.create.content.contraptions.Contraption: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.api.contraption.transformable.TransformableBlock;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Blocks lifted out of the world, keyed by position relative to the anchor. */
public abstract class Contraption {
    /**
     * Fixed in this stub; Create reads the block limit from its server config.
     */
    public static final int MAX_BLOCKS = 2048;

    public BlockPos anchor;
    public AABB bounds;
    protected final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();

    public abstract boolean assemble(Level level, BlockPos pos) throws AssemblyException;

    public Map<BlockPos, BlockState> getBlocks() {
        return blocks;
    }

    /** Collects the non-air blocks connected to start, never entering the excluded position. */
    protected boolean searchMovedStructure(Level level, BlockPos start, BlockPos excluded) throws AssemblyException {
        anchor = start.immutable();
        blocks.clear();
        Deque<BlockPos> frontier = new ArrayDeque<>();
        frontier.add(start.immutable());
        while (!frontier.isEmpty()) {
            BlockPos pos = frontier.poll();
            BlockPos local = pos.subtract(anchor);
            if (blocks.containsKey(local) || pos.equals(excluded) || level.isOutsideBuildHeight(pos)) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) {
                continue;
            }
            if (blocks.size() >= MAX_BLOCKS) {
                throw AssemblyException.structureTooLarge();
            }
            // Stores only the state in this stub; Create also keeps block entity data and restores
            // it when placing blocks back.
            blocks.put(local, state);
            for (Direction direction : Direction.values()) {
                frontier.add(pos.relative(direction));
            }
        }
        updateBounds();
        return !blocks.isEmpty();
    }

    protected void updateBounds() {
        AABB box = null;
        for (BlockPos local : blocks.keySet()) {
            AABB block = new AABB(local);
            box = box == null ? block : box.minmax(block);
        }
        bounds = box == null ? new AABB(BlockPos.ZERO) : box;
    }

    public void removeBlocksFromWorld(Level level, BlockPos offset) {
        for (BlockPos local : blocks.keySet()) {
            level.setBlock(anchor.offset(local).offset(offset), Blocks.AIR.defaultBlockState(), 3);
        }
    }

    public void addBlocksToWorld(Level level, StructureTransform transform) {
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockState state = entry.getValue();
            if (state.getBlock() instanceof TransformableBlock transformable) {
                state = transformable.transform(state, transform);
            }
            level.setBlock(transform.apply(entry.getKey()), state, 3);
        }
    }
}
