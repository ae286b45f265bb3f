// Stand-in for Create's com.simibubi.create.content.logistics.chute.ChuteBlock: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.logistics.chute;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ChuteBlock extends Block {
    public static final DirectionProperty FACING = DirectionProperty.create("facing", direction -> direction != Direction.UP);
    public static final EnumProperty<Shape> SHAPE = EnumProperty.create("shape", Shape.class);

    public ChuteBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, SHAPE, BlockStateProperties.WATERLOGGED);
    }

    public enum Shape implements StringRepresentable {
        INTERSECTION, WINDOW, NORMAL, ENCASED;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
