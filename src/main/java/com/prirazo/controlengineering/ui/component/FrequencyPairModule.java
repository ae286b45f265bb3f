/*
 * Builds a row of two phantom item slots bound to indices 0 and 1 of a modifiable item handler,
 * each with its own id suffix and tooltip. The slots act as markers rather than storage: they keep
 * a single-count copy of whatever is placed, never consume the player's stack, and clear on
 * removal without returning an item. Every change to either slot runs the caller's Runnable
 * through the slot change listener.
 */
package com.prirazo.controlengineering.ui.component;

import com.lowdragmc.lowdraglib2.gui.slot.ItemHandlerSlot;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.ItemSlot;

import dev.vfyjxf.taffy.style.AlignItems;
import dev.vfyjxf.taffy.style.FlexDirection;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public final class FrequencyPairModule {
    private FrequencyPairModule() {
    }

    public static UIElement create(
            IItemHandlerModifiable frequencies,
            Runnable changed,
            String idPrefix,
            float slotSize,
            float gap,
            Component firstTooltip,
            Component secondTooltip
    ) {
        // The row is one slot tall and lays its two children side by side, vertically centred,
        // with the given gap between them.
        var slots = new UIElement()
                .layout(layout -> {
                    layout.height(slotSize);
                    layout.flexDirection(FlexDirection.ROW);
                    layout.alignItems(AlignItems.CENTER);
                    layout.gapAll(gap);
                });
        // Ids come out as idPrefix + "_0" and idPrefix + "_1", matching the handler indices they
        // are bound to.
        slots.addChildren(
                slot(frequencies, changed, 0, idPrefix + "_0", slotSize, firstTooltip),
                slot(frequencies, changed, 1, idPrefix + "_1", slotSize, secondTooltip)
        );
        return slots;
    }

    private static ItemSlot slot(
            IItemHandlerModifiable frequencies,
            Runnable changed,
            int index,
            String id,
            float slotSize,
            Component tooltip
    ) {
        // Placing and taking are allowed for any stack and player; what limits the slot is the
        // overridden set and remove below.
        var handler = new PhantomFrequencySlot(frequencies, index)
                .setCanPlace(stack -> true)
                .setCanTake(player -> true)
                .addChangeListener(changed);
        var slot = new ItemSlot(handler);
        slot.setId(id);
        slot.layout(layout -> {
            layout.width(slotSize);
            layout.height(slotSize);
            layout.paddingAll(0);
        });
        slot.style(style -> style.tooltips(tooltip));
        // Shift-click transfers are turned off so items are never routed into these slots by
        // quick-move.
        slot.slotStyle(style -> style.acceptQuickMove(false));
        return slot;
    }

    private static final class PhantomFrequencySlot extends ItemHandlerSlot {
        private PhantomFrequencySlot(IItemHandlerModifiable frequencies, int index) {
            super(frequencies, index);
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }

        @Override
        public int getMaxStackSize(ItemStack stack) {
            return 1;
        }

        @Override
        public void set(ItemStack stack) {
            // An empty stack clears the slot; anything else is stored as a copy with count 1, so
            // placing a stack of 64 stores one item.
            super.set(stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1));
        }

        @Override
        public void setByPlayer(ItemStack stack) {
            this.set(stack);
        }

        @Override
        public void setByPlayer(ItemStack stack, ItemStack previousStack) {
            this.set(stack);
        }

        @Override
        public ItemStack safeInsert(ItemStack stack, int increment) {
            // The increment is ignored and the input is returned unchanged, so the player keeps
            // the whole stack while the slot holds its one-item copy.
            if (this.mayPlace(stack)) this.set(stack);
            return stack;
        }

        @Override
        public ItemStack safeInsert(ItemStack stack) {
            return this.safeInsert(stack, stack.getCount());
        }

        @Override
        public ItemStack remove(int amount) {
            // Any amount clears the slot, and the result is always empty, so taking from it never
            // gives the player an item.
            if (!this.getItem().isEmpty()) super.set(ItemStack.EMPTY);
            return ItemStack.EMPTY;
        }
    }
}
