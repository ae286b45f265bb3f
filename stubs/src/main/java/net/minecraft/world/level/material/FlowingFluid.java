// Stand-in for Minecraft's net.minecraft.world.level.material.FlowingFluid: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.material;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * A fluid with a source and a flowing form. Every state carries FALLING; the flowing form adds
 * LEVEL (1 to 8) in its own createFluidStateDefinition. A due tick spreads the fluid one step:
 * down into open space, else sideways with getDropOff less, only towards the nearest drop found
 * within getSlopeFindDistance where there is one. The placed blocks schedule their own ticks.
 */
public abstract class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = BlockStateProperties.FALLING;
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_FLOWING;

    @Override
    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
        builder.add(FALLING);
    }

    public abstract Fluid getFlowing();

    protected abstract int getSlopeFindDistance(LevelReader level);

    protected abstract int getDropOff(LevelReader level);

    @Override
    public void tick(Level level, BlockPos pos, FluidState state) {
        // Only the outward spread happens here. Minecraft first recomputes a flowing fluid's own
        // state from its neighbours, so there it can dry up or become a source, while here it
        // keeps its level.
        if (open(level, pos.below())) {
            if (canSpreadTo(level, pos.below(), 8)) level.setBlock(pos.below(), getFlowing(8, true).createLegacyBlock(), Block.UPDATE_ALL);
            return;
        }
        // In Minecraft, falling fluid spreads sideways with amount 7 whatever the drop-off. Here
        // the drop-off is taken from its amount.
        int amount = state.getAmount() - getDropOff(level);
        if (amount <= 0) return;
        Map<Direction, Integer> slopes = new EnumMap<>(Direction.class);
        for (Direction side : Direction.Plane.HORIZONTAL) {
            if (open(level, pos.relative(side))) slopes.put(side, slopeDistance(level, pos.relative(side), side.getOpposite(), 1));
        }
        int nearest = slopes.values().stream().min(Integer::compare).orElse(0);
        slopes.forEach((side, distance) -> {
            if (distance == nearest && canSpreadTo(level, pos.relative(side), amount)) {
                level.setBlock(pos.relative(side), getFlowing(amount, false).createLegacyBlock(), Block.UPDATE_ALL);
            }
        });
    }

    /** Steps to the nearest open block with open space below it; MAX_VALUE past the search distance. */
    private int slopeDistance(Level level, BlockPos pos, Direction from, int depth) {
        if (open(level, pos.below())) return depth;
        if (depth >= getSlopeFindDistance(level)) return Integer.MAX_VALUE;
        int nearest = Integer.MAX_VALUE;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            if (side != from && open(level, pos.relative(side))) {
                nearest = Math.min(nearest, slopeDistance(level, pos.relative(side), side.getOpposite(), depth + 1));
            }
        }
        return nearest;
    }

    /** Air, or this fluid's flowing form, which the fluid passes through. */
    private boolean open(Level level, BlockPos pos) {
        FluidState there = level.getFluidState(pos);
        return level.getBlockState(pos).isAir() || there.getType().isSame(this) && !there.isSource();
    }

    /** Open, and not already holding as much as would flow in. */
    private boolean canSpreadTo(Level level, BlockPos pos, int amount) {
        // Only air or this fluid's flowing form is entered here. Minecraft also fills
        // waterloggable blocks and washes away replaceable ones.
        return level.getBlockState(pos).isAir() || open(level, pos) && level.getFluidState(pos).getAmount() < amount;
    }

    public abstract Fluid getSource();

    public FluidState getSource(boolean falling) {
        return getSource().defaultFluidState().trySetValue(FALLING, falling);
    }

    public FluidState getFlowing(int amount, boolean falling) {
        return getFlowing().defaultFluidState().trySetValue(LEVEL, amount).trySetValue(FALLING, falling);
    }

    @Override
    public int getAmount(FluidState state) {
        return state.isSource() ? 8 : state.getOptionalValue(LEVEL).orElse(8);
    }
}
