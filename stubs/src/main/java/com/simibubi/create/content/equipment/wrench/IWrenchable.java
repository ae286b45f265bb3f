// Stand-in for Create's com.simibubi.create.content.equipment.wrench.IWrenchable: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public interface IWrenchable {
    default InteractionResult onWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState rotated = getRotatedBlockState(state, context.getClickedFace());
        if (!rotated.canSurvive(level, pos)) {
            return InteractionResult.PASS;
        }
        // Sets the state directly and silently in this stub; Create switches kinetic block
        // entities to the new state and plays a rotate sound.
        level.setBlock(pos, rotated, 3);
        return InteractionResult.SUCCESS;
    }

    /** Turns the block's facing a quarter turn clockwise about the clicked face's axis. */
    default BlockState getRotatedBlockState(BlockState originalState, Direction targetedFace) {
        Direction.Axis axis = targetedFace.getAxis();
        if (originalState.hasProperty(BlockStateProperties.FACING)) {
            return originalState.setValue(BlockStateProperties.FACING,
                    rotateAround(originalState.getValue(BlockStateProperties.FACING), axis));
        }
        if (originalState.hasProperty(BlockStateProperties.HORIZONTAL_FACING) && axis == Direction.Axis.Y) {
            return originalState.setValue(BlockStateProperties.HORIZONTAL_FACING,
                    rotateAround(originalState.getValue(BlockStateProperties.HORIZONTAL_FACING), axis));
        }
        return originalState;
    }

    private static Direction rotateAround(Direction facing, Direction.Axis axis) {
        int x = facing.getStepX();
        int y = facing.getStepY();
        int z = facing.getStepZ();
        return switch (axis) {
            case X -> Direction.fromDelta(x, z, -y);
            case Y -> Direction.fromDelta(-z, y, x);
            case Z -> Direction.fromDelta(y, -x, z);
        };
    }
}
