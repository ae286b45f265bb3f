// Stand-in for Minecraft's net.minecraft.world.level.material.FlowingFluid: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * A fluid with a source and a flowing form. Every state carries FALLING; the flowing form adds
 * LEVEL (1 to 8) in its own createFluidStateDefinition. Spreading is not simulated.
 */
public abstract class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = BlockStateProperties.FALLING;
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_FLOWING;

    @Override
    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
        builder.add(FALLING);
    }

    public abstract Fluid getFlowing();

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
