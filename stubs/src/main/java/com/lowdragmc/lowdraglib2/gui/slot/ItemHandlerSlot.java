// Stand-in for LowDragLib2's com.lowdragmc.lowdraglib2.gui.slot.ItemHandlerSlot: only what control_engineering calls, written from its calls.
package com.lowdragmc.lowdraglib2.gui.slot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public class ItemHandlerSlot {
    private final IItemHandlerModifiable handler;
    private final int index;
    private final List<Runnable> changeListeners = new ArrayList<>();
    private Predicate<ItemStack> canPlace = stack -> true;
    private Predicate<Player> canTake = player -> true;

    public ItemHandlerSlot(IItemHandlerModifiable handler, int index) {
        this.handler = handler;
        this.index = index;
    }

    public ItemHandlerSlot setCanPlace(Predicate<ItemStack> canPlace) {
        this.canPlace = canPlace;
        return this;
    }

    public ItemHandlerSlot setCanTake(Predicate<Player> canTake) {
        this.canTake = canTake;
        return this;
    }

    public ItemHandlerSlot addChangeListener(Runnable listener) {
        changeListeners.add(listener);
        return this;
    }

    public ItemStack getItem() {
        return handler.getStackInSlot(index);
    }

    public void set(ItemStack stack) {
        handler.setStackInSlot(index, stack);
        changeListeners.forEach(Runnable::run);
    }

    public void setByPlayer(ItemStack stack) {
        set(stack);
    }

    public void setByPlayer(ItemStack stack, ItemStack previousStack) {
        set(stack);
    }

    public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && canPlace.test(stack);
    }

    public boolean mayPickup(Player player) {
        return canTake.test(player);
    }

    public int getMaxStackSize() {
        return handler.getSlotLimit(index);
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    /**
     * Only an empty slot takes items in this stub, and what is left over comes back as a new copy.
     * Minecraft's Slot.safeInsert also tops up a slot that already holds the same item and
     * components, and it shrinks the given stack in place before returning that same stack.
     */
    public ItemStack safeInsert(ItemStack stack, int increment) {
        if (stack.isEmpty() || !mayPlace(stack) || !getItem().isEmpty()) {
            return stack;
        }
        int moved = Math.min(Math.min(increment, stack.getCount()), getMaxStackSize(stack));
        set(stack.copyWithCount(moved));
        return stack.getCount() == moved ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    public ItemStack safeInsert(ItemStack stack) {
        return safeInsert(stack, stack.getCount());
    }

    public ItemStack remove(int amount) {
        ItemStack current = getItem();
        if (current.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        int taken = Math.min(amount, current.getCount());
        set(current.getCount() == taken ? ItemStack.EMPTY : current.copyWithCount(current.getCount() - taken));
        return current.copyWithCount(taken);
    }
}
