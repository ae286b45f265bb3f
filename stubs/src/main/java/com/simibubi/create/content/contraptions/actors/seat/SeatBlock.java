// Stand-in for Create's com.simibubi.create.content.contraptions.actors.seat.SeatBlock: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.contraptions.actors.seat;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * A plain block in this stub; Create's seat lets entities sit on it when used.
 */
public class SeatBlock extends Block {
    public SeatBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.WATERLOGGED);
    }
}
