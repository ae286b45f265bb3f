// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.fluids.FluidType;

public final class Fluids {
    public static final Fluid EMPTY = new EmptyFluid();
    public static final FlowingFluid FLOWING_WATER = new FlowingWater();
    public static final FlowingFluid WATER = new WaterSource();
    public static final FlowingFluid FLOWING_LAVA = new FlowingLava();
    public static final FlowingFluid LAVA = new LavaSource();

    private Fluids() {
    }

    private static final class EmptyFluid extends Fluid {
        @Override
        protected boolean isEmpty() {
            return true;
        }

        @Override
        public boolean isSource(FluidState state) {
            return false;
        }

        @Override
        public int getAmount(FluidState state) {
            return 0;
        }

        @Override
        public float getOwnHeight(FluidState state) {
            return 0.0F;
        }
    }

    private abstract static class Water extends FlowingFluid {
        @Override
        public Fluid getFlowing() {
            return FLOWING_WATER;
        }

        @Override
        public Fluid getSource() {
            return WATER;
        }

        @Override
        protected int getSlopeFindDistance(LevelReader level) {
            return 4;
        }

        @Override
        protected int getDropOff(LevelReader level) {
            return 1;
        }

        @Override
        protected BlockState createLegacyBlock(FluidState state) {
            int level = state.isSource() ? 0 : 8 - Math.min(getAmount(state), 8) + (state.getValue(FALLING) ? 8 : 0);
            return Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, Math.min(level, 15));
        }
    }

    private static final class WaterSource extends Water {
        @Override
        public boolean isSource(FluidState state) {
            return true;
        }
    }

    private static final class FlowingWater extends Water {
        @Override
        protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            builder.add(LEVEL);
        }

        @Override
        public boolean isSource(FluidState state) {
            return false;
        }
    }

    private abstract static class Lava extends FlowingFluid {
        @Override
        public Fluid getFlowing() {
            return FLOWING_LAVA;
        }

        @Override
        public Fluid getSource() {
            return LAVA;
        }

        @Override
        protected int getSlopeFindDistance(LevelReader level) {
            // Always 2 here, as the level argument is ignored; Minecraft's lava uses 4 in an
            // ultrawarm dimension and 2 elsewhere.
            return 2;
        }

        @Override
        protected int getDropOff(LevelReader level) {
            // Always 2 here, as the level argument is ignored; Minecraft's lava uses 1 in an
            // ultrawarm dimension and 2 elsewhere.
            return 2;
        }

        @Override
        public FluidType getFluidType() {
            return NeoForgeMod.LAVA_TYPE.value();
        }

        @Override
        protected BlockState createLegacyBlock(FluidState state) {
            int level = state.isSource() ? 0 : 8 - Math.min(getAmount(state), 8) + (state.getValue(FALLING) ? 8 : 0);
            return Blocks.LAVA.defaultBlockState().setValue(LiquidBlock.LEVEL, Math.min(level, 15));
        }
    }

    private static final class LavaSource extends Lava {
        @Override
        public boolean isSource(FluidState state) {
            return true;
        }
    }

    private static final class FlowingLava extends Lava {
        @Override
        protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            builder.add(LEVEL);
        }

        @Override
        public boolean isSource(FluidState state) {
            return false;
        }
    }
}
