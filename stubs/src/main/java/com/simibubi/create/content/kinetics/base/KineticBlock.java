// Stand-in for Create's com.simibubi.create.content.kinetics.base.KineticBlock: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public abstract class KineticBlock extends Block implements IRotate {
    public KineticBlock(Properties properties) {
        super(properties);
    }

    protected boolean areStatesKineticallyEquivalent(BlockState oldState, BlockState newState) {
        if (oldState.getBlock() != newState.getBlock()) {
            return false;
        }
        return getRotationAxis(newState) == getRotationAxis(oldState);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Create's onPlace only flags the block entity to skip its next speed update; here the
        // block entity is detached and reattached on the server instead.
        if (level.isClientSide() || oldState.is(state.getBlock()) && areStatesKineticallyEquivalent(oldState, state)) {
            return;
        }
        if (level.getBlockEntity(pos) instanceof KineticBlockEntity kinetic) {
            kinetic.detachKinetics();
            kinetic.attachKinetics();
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!level.isClientSide() && !state.is(newState.getBlock())
                && level.getBlockEntity(pos) instanceof KineticBlockEntity kinetic) {
            kinetic.detachKinetics();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
