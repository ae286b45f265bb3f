// Stand-in for Create's com.simibubi.create.content.kinetics.base.IRotate: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public interface IRotate {
    boolean hasShaftTowards(LevelReader level, BlockPos pos, BlockState state, Direction face);

    Direction.Axis getRotationAxis(BlockState state);

    default boolean showCapacityWithAnnotation() {
        return false;
    }
}
