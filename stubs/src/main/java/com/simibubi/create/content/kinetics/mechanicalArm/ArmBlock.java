// Stand-in for Create's com.simibubi.create.content.kinetics.mechanicalArm.ArmBlock: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.kinetics.mechanicalArm;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Extends plain Block here, while Create's ArmBlock is a kinetic block.
 */
public class ArmBlock extends Block {
    public static final BooleanProperty CEILING = BooleanProperty.create("ceiling");

    public ArmBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CEILING);
    }
}
