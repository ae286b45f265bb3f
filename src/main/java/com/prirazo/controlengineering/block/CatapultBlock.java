/*
 * Declares the launcher block, whose state holds a horizontal facing and a captured flag while all
 * other work is passed to CatapultBlockEntity. Placement sets only the facing. A wrench first asks
 * the block entity to let go of its wheel, then rotates from the re-read state. An empty-handed
 * use opens the networked settings screen on the server. Neighbour changes go to the shared
 * redstone hooks and then, on the server, to the block entity's input refresh. Being replaced by a
 * different block calls destroy before the base removal runs.
 */
package com.prirazo.controlengineering.block;

import com.mojang.serialization.MapCodec;
import com.prirazo.controlengineering.ControlEngineering;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.foundation.block.IBE;
import com.verr1.synaxis.foundation.redstone.RedstoneBlockHooks;
import com.verr1.synaxis.foundation.ui.ldlib.NetworkBlockEntityBlockUi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Rail launcher for landing-gear wheels. FACING is the launch direction and CAPTURED mirrors
 * whether the block entity holds a wheel; only the block entity writes CAPTURED.
 */
public final class CatapultBlock extends HorizontalDirectionalBlock
        implements IBE<CatapultBlockEntity>, IWrenchable, NetworkBlockEntityBlockUi {
    public static final MapCodec<CatapultBlock> CODEC = simpleCodec(CatapultBlock::new);
    /**
     * Because this lives in the block state, flipping it replaces the state at the same position
     * with the same block, which onRemove tells apart from a real removal.
     */
    public static final BooleanProperty CAPTURED = BooleanProperty.create("captured");

    public CatapultBlock(Properties properties) {
        super(properties);
        // A new catapult always starts uncaptured, since getStateForPlacement overrides only
        // FACING.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(CAPTURED, false));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here, or setValue in the constructor would throw for
        // a property the state does not have.
        builder.add(FACING, CAPTURED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Launches away from the placer, in the direction they are looking.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        // The wheel is let go before the rail turns under it.
        if (!context.getLevel().isClientSide()
                && context.getLevel().getBlockEntity(context.getClickedPos()) instanceof CatapultBlockEntity catapult) {
            catapult.prepareWrenchRotation();
            // Releasing wrote CAPTURED, so the wrench continues from the current state.
            state = context.getLevel().getBlockState(context.getClickedPos());
        }
        return IWrenchable.super.onWrenched(state, context);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Any held item makes the use fall through, so item interactions such as the wrench are
        // left to their own handlers.
        if (!player.getMainHandItem().isEmpty()) return InteractionResult.PASS;
        return onBlockEntityUse(level, pos, catapult -> {
            // The client answers SUCCESS at once so the hand swings; the server returns CONSUME
            // only when openSettings reports success, and PASS otherwise, including for a player
            // that is not a ServerPlayer.
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            return player instanceof ServerPlayer server && catapult.openSettings(server)
                    ? InteractionResult.CONSUME
                    : InteractionResult.PASS;
        });
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, block, neighborPos, movedByPiston);
        // The hook runs on both sides, while the block entity's input refresh below runs only on
        // the server.
        RedstoneBlockHooks.forwardNeighborChanged(level, pos, neighborPos);
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof CatapultBlockEntity catapult) {
            catapult.refreshRedstoneInputs();
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A CAPTURED change keeps the block, so only a real replacement frees the wheel.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof CatapultBlockEntity catapult) {
            // Runs before super.onRemove, which is the call that takes the block entity out of the
            // level, so the catapult can still release its wheel here.
            catapult.destroy();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public Class<CatapultBlockEntity> getBlockEntityClass() {
        return CatapultBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends CatapultBlockEntity> getBlockEntityType() {
        return ControlEngineering.CATAPULT_BLOCK_ENTITY.get();
    }
}
