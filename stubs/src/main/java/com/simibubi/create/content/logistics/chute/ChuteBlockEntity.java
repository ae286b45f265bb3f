// Stand-in for Create's com.simibubi.create.content.logistics.chute.ChuteBlockEntity: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.logistics.chute;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ChuteBlockEntity extends SmartBlockEntity {
    private ItemStack item = ItemStack.EMPTY;
    private float itemPosition;

    public ChuteBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    public ItemStack getItem() {
        return item;
    }

    public float getItemPosition() {
        return itemPosition;
    }

    public void setItem(ItemStack stack) {
        setItem(stack, 0.5f);
    }

    public void setItem(ItemStack stack, float insertionPos) {
        // Only marks the block dirty; Create's setItem also syncs the new item to clients.
        item = stack;
        itemPosition = insertionPos;
        setChanged();
    }
}
