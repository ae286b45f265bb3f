// Stand-in for Create's com.simibubi.create.content.kinetics.mechanicalArm.ArmBlockEntity: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.kinetics.mechanicalArm;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ArmBlockEntity extends KineticBlockEntity {
    /**
     * phase and heldItem never change here, unlike Create, where the arm's tick advances them.
     */
    protected Phase phase = Phase.SEARCH_INPUTS;
    protected ItemStack heldItem = ItemStack.EMPTY;

    public ArmBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public Phase getPhase() {
        return phase;
    }

    public ItemStack getHeldItem() {
        return heldItem;
    }

    public enum Phase {
        SEARCH_INPUTS, MOVE_TO_INPUT, SEARCH_OUTPUTS, MOVE_TO_OUTPUT, DANCING
    }
}
