/*
 * Declares a purely visual block with a horizontal facing that owns a ControlColumnBlockEntity.
 * Placement turns it toward the player. A ticker is handed out only on the client and only for the
 * column's own registered block entity type, so the entity's clientTick is the only per-tick work
 * and the server never ticks it.
 */
package com.prirazo.controlengineering.block;

import com.mojang.serialization.MapCodec;
import com.prirazo.controlengineering.ControlEngineering;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jetbrains.annotations.Nullable;

/**
 * Decorative control column whose bones follow the large controller; all of its state is the
 * client-side animation in ControlColumnBlockEntity.
 */
public final class ControlColumnBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<ControlColumnBlock> CODEC = simpleCodec(ControlColumnBlock::new);

    public ControlColumnBlock(Properties properties) {
        super(properties);
        // North is only the default, since placement always sets FACING.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces the placer, like the controller it stands beside.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ControlColumnBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // The animation exists only on the client.
        if (!level.isClientSide() || blockEntityType != ControlEngineering.CONTROL_COLUMN_BLOCK_ENTITY.get()) {
            return null;
        }
        return (tickLevel, tickPos, tickState, tickBlockEntity) -> ((ControlColumnBlockEntity) tickBlockEntity).clientTick();
    }
}
