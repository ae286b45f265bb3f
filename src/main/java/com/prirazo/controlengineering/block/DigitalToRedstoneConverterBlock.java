/*
 * Connects the converter block to its DigitalToRedstoneConverterBlockEntity without any block
 * state of its own. An empty-handed use opens the networked settings screen on the server.
 * Neighbour changes are handed to the shared redstone hooks. Being replaced by a different block
 * calls destroy on the block entity before the base removal runs.
 */
package com.prirazo.controlengineering.block;

import com.prirazo.controlengineering.ControlEngineering;
import com.simibubi.create.foundation.block.IBE;
import com.verr1.synaxis.foundation.redstone.RedstoneBlockHooks;
import com.verr1.synaxis.foundation.ui.ldlib.NetworkBlockEntityBlockUi;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Turns circuit values into controller-wire and wireless redstone strengths, and redstone back
 * into circuit values; the block itself only routes use and neighbour changes.
 */
public final class DigitalToRedstoneConverterBlock extends Block
        implements IBE<DigitalToRedstoneConverterBlockEntity>, NetworkBlockEntityBlockUi {
    public DigitalToRedstoneConverterBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // A held item lets the use fall through, so only an empty main hand opens the settings.
        if (!player.getMainHandItem().isEmpty()) return InteractionResult.PASS;
        return onBlockEntityUse(level, pos, converter -> {
            // SUCCESS on the client swings the hand without waiting; the server returns CONSUME
            // only when openSettings reports the screen opened, and PASS otherwise.
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            return player instanceof ServerPlayer server && converter.openSettings(server)
                    ? InteractionResult.CONSUME
                    : InteractionResult.PASS;
        });
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, block, neighborPos, movedByPiston);
        // Only the shared hook hears about the change; no block entity method is called here.
        RedstoneBlockHooks.forwardNeighborChanged(level, pos, neighborPos);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // state.is(newState.getBlock()) holds for a state change of this same block, so destroy
        // runs only when the block is really broken or replaced. It also runs before
        // super.onRemove takes the block entity away.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof DigitalToRedstoneConverterBlockEntity converter) {
            converter.destroy();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public Class<DigitalToRedstoneConverterBlockEntity> getBlockEntityClass() {
        return DigitalToRedstoneConverterBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends DigitalToRedstoneConverterBlockEntity> getBlockEntityType() {
        return ControlEngineering.DIGITAL_TO_REDSTONE_CONVERTER_BLOCK_ENTITY.get();
    }
}
