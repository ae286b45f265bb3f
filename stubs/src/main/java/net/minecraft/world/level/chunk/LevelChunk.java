// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A loaded chunk of a level: stores states, runs the remove/place hooks and keeps block entities. */
public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    /**
     * Puts the state at the position. The old state's onRemove runs first (on the server), then the
     * block entity is made or updated, then the new state's onPlace. Returns the replaced state, or
     * null when nothing changed.
     */
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean movedByPiston) {
        LevelChunkSection section = sections[getSectionIndex(pos.getY())];
        // Minecraft also returns null early, running no hooks, when air is put into a section that
        // holds only air.
        BlockState old = section.setBlockState(pos.getX(), pos.getY(), pos.getZ(), state);
        if (old == state) return null;
        boolean blockChanged = !old.is(state.getBlock());
        if (!level.isClientSide()) {
            old.onRemove(level, pos, state, movedByPiston);
        } else if (blockChanged && old.hasBlockEntity()) {
            level.removeBlockEntity(pos);
        }
        // onRemove may itself have replaced the block.
        if (!section.getBlockState(pos.getX(), pos.getY(), pos.getZ()).is(state.getBlock())) return null;
        // Here the block entity is made or updated before onPlace. Minecraft runs onPlace first
        // and only then makes or updates the block entity.
        if (state.hasBlockEntity()) {
            BlockEntity blockEntity = getBlockEntity(pos);
            if (blockEntity == null || !blockEntity.getType().isValid(state)) {
                blockEntity = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (blockEntity != null) level.setBlockEntity(blockEntity);
            } else {
                blockEntity.setBlockState(state);
            }
        }
        if (!level.isClientSide()) state.onPlace(level, pos, old, movedByPiston);
        setUnsaved(true);
        return old;
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null && blockEntity.isRemoved()) {
            blockEntities.remove(pos);
            return null;
        }
        return blockEntity;
    }
}
