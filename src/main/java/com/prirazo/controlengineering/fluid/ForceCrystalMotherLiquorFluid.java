/*
 * Mother liquor's fluids let a per-state charge decide how far they spread. tick stores the ticked
 * state's charge in spreadingCharge before running the inherited tick. getDropOff and
 * getSlopeFindDistance receive only the level, so they read that field back through
 * MotherLiquorCharge. Both forms add CHARGE to their state definitions and default it to 0.
 * Flowing also adds LEVEL and defaults it to 7.
 */
package com.prirazo.controlengineering.fluid;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;

/**
 * Mother liquor's source and flowing forms. Both carry MotherLiquorCharge.CHARGE, which the
 * liquor block mirrors into its fluid state, and the charge of the state that is spreading sets
 * its drop-off and slope search.
 */
public abstract class ForceCrystalMotherLiquorFluid extends BaseFlowingFluid {
    /** The game asks getDropOff and getSlopeFindDistance with the level only, while tick spreads one state. */
    private int spreadingCharge;

    protected ForceCrystalMotherLiquorFluid(Properties properties) {
        super(properties);
    }

    @Override
    public void tick(Level level, BlockPos pos, FluidState state) {
        // Must come before super.tick, because the inherited spread asks getDropOff and
        // getSlopeFindDistance while it runs.
        spreadingCharge = MotherLiquorCharge.get(state);
        super.tick(level, pos, state);
    }

    @Override
    protected int getDropOff(LevelReader level) {
        // Reads the charge stored by the most recent tick; the field starts at 0.
        return MotherLiquorCharge.dropOff(spreadingCharge);
    }

    @Override
    protected int getSlopeFindDistance(LevelReader level) {
        return MotherLiquorCharge.slopeDistance(spreadingCharge);
    }

    @Override
    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
        super.createFluidStateDefinition(builder);
        // Added after the inherited properties, so every state of both forms carries a charge.
        builder.add(MotherLiquorCharge.CHARGE);
    }

    public static class Source extends ForceCrystalMotherLiquorFluid {
        public Source(Properties properties) {
            super(properties);
            // Runs after the superclass constructor has built the state definition with CHARGE in
            // it.
            registerDefaultState(getStateDefinition().any().setValue(MotherLiquorCharge.CHARGE, 0));
        }

        @Override
        public int getAmount(FluidState state) {
            // A source always counts as a full eight-level block, whatever its charge.
            return 8;
        }

        @Override
        public boolean isSource(FluidState state) {
            return true;
        }
    }

    public static class Flowing extends ForceCrystalMotherLiquorFluid {
        public Flowing(Properties properties) {
            super(properties);
            registerDefaultState(getStateDefinition().any()
                    .setValue(LEVEL, 7)
                    .setValue(MotherLiquorCharge.CHARGE, 0));
        }

        @Override
        protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            // Only the flowing form carries LEVEL, because a source's amount is fixed.
            builder.add(LEVEL);
        }

        @Override
        public int getAmount(FluidState state) {
            // The amount is the LEVEL value itself, so the default state holds 7.
            return state.getValue(LEVEL);
        }

        @Override
        public boolean isSource(FluidState state) {
            return false;
        }
    }
}
