// Stand-in for Create's com.simibubi.create.content.logistics.funnel.FunnelBlock: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.logistics.funnel;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class FunnelBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final BooleanProperty EXTRACTING = BooleanProperty.create("extracting");

    protected FunnelBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, EXTRACTING, BlockStateProperties.POWERED, BlockStateProperties.WATERLOGGED);
    }
}
