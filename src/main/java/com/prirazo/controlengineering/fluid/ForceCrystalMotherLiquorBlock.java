/*
 * Stores a charge on each placed liquor block and keeps the liquor's flow ticks in step with it.
 * Placement, neighbour changes and shape updates all lead to scheduling a charge recalculation
 * through MotherLiquorCharge and a fluid tick whose delay comes from flowDelay. The block tick
 * then compares a freshly calculated charge with the stored one and, on change, writes it, wakes
 * neighbours and reschedules flow. getFluidState copies the charge into the fluid state so the
 * fluid type can read it.
 */
package com.prirazo.controlengineering.fluid;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.fluids.FluidInteractionRegistry;

/**
 * Placed Mother Liquor. Besides the usual liquid level it carries a charge, which is mirrored
 * into its fluid state and sets how fast the liquor flows.
 */
public final class ForceCrystalMotherLiquorBlock extends LiquidBlock {
    /**
     * Rebuilds blocks through the same constructor, which resolves MOTHER_LIQUOR, so decoding only
     * works after the fluid is registered.
     */
    public static final MapCodec<LiquidBlock> CODEC = simpleCodec(ForceCrystalMotherLiquorBlock::new);

    public ForceCrystalMotherLiquorBlock(Properties properties) {
        super(ForceCrystalFluids.MOTHER_LIQUOR.get(), properties);
        // New liquor starts at charge 0 and only picks up a charge when its tick recalculates it.
        registerDefaultState(defaultBlockState().setValue(MotherLiquorCharge.CHARGE, 0));
    }

    @Override
    public MapCodec<LiquidBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(MotherLiquorCharge.CHARGE);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // The fluid type reads its light level from the fluid state, so the block's charge must be
        // copied here or it would stay at the fluid's default.
        return super.getFluidState(state).setValue(MotherLiquorCharge.CHARGE, state.getValue(MotherLiquorCharge.CHARGE));
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        update(level, pos, state);
        MotherLiquorCharge.scheduleNeighbors(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Neighbours are woken only when the liquor is replaced by another block, not when just
        // its level or charge changes.
        super.onRemove(state, level, pos, newState, movedByPiston);
        if (!newState.is(this)) {
            MotherLiquorCharge.scheduleNeighbors(level, pos);
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean movedByPiston) {
        update(level, pos, state);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // LevelAccessor may not be a full Level, so ticks are only scheduled on a real server-side
        // Level.
        if (level instanceof Level world && !world.isClientSide) {
            MotherLiquorCharge.schedule(world, pos);
            scheduleFlow(world, pos, state);
        }
        // State is returned unchanged; charge changes are applied later in tick, not here.
        return state;
    }

    @Override
    public boolean getWeakChanges(BlockState state, LevelReader level, BlockPos pos) {
        // Also receive weak neighbour updates so the charge gets recalculated.
        return true;
    }

    private void update(Level level, BlockPos pos, BlockState state) {
        if (level.isClientSide) {
            return;
        }
        MotherLiquorCharge.schedule(level, pos);
        // canInteract also performs any matching interaction at this position, which can replace
        // the liquor, so flow is scheduled only when none happened.
        if (!FluidInteractionRegistry.canInteract(level, pos)) {
            scheduleFlow(level, pos, state);
        }
    }

    private void scheduleFlow(Level level, BlockPos pos, BlockState state) {
        // Takes the higher of stored and freshly calculated charge so a pending change already
        // sets the delay; stored 2 and calculated 5 give flowDelay(5).
        int charge = Math.max(state.getValue(MotherLiquorCharge.CHARGE), MotherLiquorCharge.calculate(level, pos));
        level.scheduleTick(pos, state.getFluidState().getType(), MotherLiquorCharge.flowDelay(charge));
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int charge = MotherLiquorCharge.calculate(level, pos);
        if (charge != state.getValue(MotherLiquorCharge.CHARGE)) {
            BlockState changed = state.setValue(MotherLiquorCharge.CHARGE, charge);
            // These flags notify clients but skip neighbour updates, so neighbours are woken
            // explicitly on the next line instead.
            level.setBlock(pos, changed, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            MotherLiquorCharge.scheduleNeighbors(level, pos);
            level.scheduleTick(pos, changed.getFluidState().getType(), MotherLiquorCharge.flowDelay(charge));
        }
    }
}
