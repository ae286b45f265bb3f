/*
 * A horizontal Create kinetic block with one shaft, on the side it faces, so it rotates about the
 * facing axis. Two boolean state flags record left and right activity, and changing them alone is
 * not treated as a kinetic change. An empty-hand use opens the block entity's settings on the
 * server. Neighbour updates go to the shared redstone hooks after the vanilla handling.
 */
package com.prirazo.controlengineering.block;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.blockentity.PowerDifferentialBlockEntity;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.foundation.block.IBE;
import com.verr1.synaxis.foundation.redstone.RedstoneBlockHooks;
import com.verr1.synaxis.foundation.ui.ldlib.NetworkBlockEntityBlockUi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Horizontal kinetic differential with a single shaft on its facing side. */
public final class PowerDifferentialBlock extends HorizontalKineticBlock
    implements IBE<PowerDifferentialBlockEntity>, NetworkBlockEntityBlockUi {
    /**
     * LEFT_ACTIVE and RIGHT_ACTIVE are state-only flags, and both start false.
     */
    public static final BooleanProperty LEFT_ACTIVE = BooleanProperty.create("left_active");
    public static final BooleanProperty RIGHT_ACTIVE = BooleanProperty.create("right_active");

    public PowerDifferentialBlock(final Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState()
            .setValue(HORIZONTAL_FACING, Direction.NORTH)
            .setValue(LEFT_ACTIVE, false)
            .setValue(RIGHT_ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // Super registers HORIZONTAL_FACING, and the two flags are added after it.
        builder.add(LEFT_ACTIVE, RIGHT_ACTIVE);
    }

    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext context) {
        // Create's preferred facing is used unless there is none or the player sneaks. In that
        // case the block faces the player: for example, a player looking north gets a block facing
        // SOUTH.
        Direction input = getPreferredHorizontalFacing(context);
        if (input == null || context.isSecondaryUseActive()) {
            input = context.getHorizontalDirection().getOpposite();
        }
        return defaultBlockState().setValue(HORIZONTAL_FACING, input);
    }

    @Override
    public Direction.Axis getRotationAxis(final BlockState state) {
        // Example: facing EAST gives rotation about the X axis.
        return state.getValue(HORIZONTAL_FACING).getAxis();
    }

    @Override
    public boolean hasShaftTowards(
        final LevelReader level,
        final BlockPos pos,
        final BlockState state,
        final Direction face
    ) {
        // Only the facing side has a shaft, and the opposite side on the same axis has none.
        return face == state.getValue(HORIZONTAL_FACING);
    }

    @Override
    protected boolean areStatesKineticallyEquivalent(final BlockState oldState, final BlockState newState) {
        // Only facing matters, so toggling LEFT_ACTIVE or RIGHT_ACTIVE keeps the kinetic network
        // as it is.
        return oldState.getValue(HORIZONTAL_FACING) == newState.getValue(HORIZONTAL_FACING);
    }

    @Override
    protected InteractionResult useWithoutItem(
        final BlockState state,
        final Level level,
        final BlockPos pos,
        final Player player,
        final BlockHitResult hit
    ) {
        // Any held item in the main hand passes the interaction on.
        if (!player.getMainHandItem().isEmpty()) return InteractionResult.PASS;
        return onBlockEntityUse(level, pos, differential -> {
            // The client reports success, and the settings screen is opened only on the server.
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            // CONSUME only when a server player's settings screen actually opens, and PASS
            // otherwise.
            return player instanceof ServerPlayer server && differential.openSettings(server)
                ? InteractionResult.CONSUME
                : InteractionResult.PASS;
        });
    }

    /** Forward adjacent redstone changes to the shared redstone hooks. */
    @Override
    protected void neighborChanged(
        final BlockState state,
        final Level level,
        final BlockPos pos,
        final Block block,
        final BlockPos neighborPos,
        final boolean movedByPiston
    ) {
        super.neighborChanged(state, level, pos, block, neighborPos, movedByPiston);
        // Called after the vanilla neighbour handling, with the position of the neighbour that
        // changed.
        RedstoneBlockHooks.forwardNeighborChanged(level, pos, neighborPos);
    }

    @Override
    public Class<PowerDifferentialBlockEntity> getBlockEntityClass() {
        // Create's IBE helpers, such as onBlockEntityUse, use this class and the registered type
        // below.
        return PowerDifferentialBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends PowerDifferentialBlockEntity> getBlockEntityType() {
        return ControlEngineering.POWER_DIFFERENTIAL_BLOCK_ENTITY.get();
    }
}
