// Stand-in for Synaxis's com.verr1.synaxis.content.blocks.controlchair.ControlChairBlock: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.content.blocks.controlchair;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class ControlChairBlock extends Block {
    public ControlChairBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HorizontalDirectionalBlock.FACING);
    }
}
