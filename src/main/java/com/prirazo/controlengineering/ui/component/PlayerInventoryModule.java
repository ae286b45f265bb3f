/*
 * Creates the player's inventory slot grid with the given id, making each slot a square of
 * slotSize with no padding and styling it as a player slot that accepts quick-move.
 */
package com.prirazo.controlengineering.ui.component;

import com.lowdragmc.lowdraglib2.gui.ui.elements.ItemSlot;
import com.lowdragmc.lowdraglib2.gui.ui.elements.inventory.InventorySlots;

public final class PlayerInventoryModule {
    private PlayerInventoryModule() {
    }

    public static InventorySlots create(String id, float slotSize) {
        var inventory = new InventorySlots();
        inventory.setId(id);
        inventory.apply(slot -> {
            slot.layout(layout -> {
                layout.width(slotSize);
                layout.height(slotSize);
                layout.paddingAll(0);
            });
            slot.slotStyle(style -> style
                    .slotOverlay(ItemSlot.ITEM_SLOT_TEXTURE.copy())
                    .showSlotOverlayOnlyEmpty(true)
                    .acceptQuickMove(true)
                    .isPlayerSlot(true));
        });
        return inventory;
    }
}
