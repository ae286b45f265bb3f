// Stand-in for LowDragLib2's com.lowdragmc.lowdraglib2.gui.ui.elements.inventory.InventorySlots: only what control_engineering calls, written from its calls.
package com.lowdragmc.lowdraglib2.gui.ui.elements.inventory;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.ItemSlot;

import java.util.function.Consumer;

public class InventorySlots extends UIElement {
    public static final int SLOT_COUNT = 36;

    public InventorySlots() {
        for (int index = 0; index < SLOT_COUNT; index++) {
            addChild(new ItemSlot().setId("inventory_slot_" + index));
        }
    }

    public InventorySlots apply(Consumer<ItemSlot> configure) {
        getChildren().stream().filter(ItemSlot.class::isInstance).map(ItemSlot.class::cast).forEach(configure);
        return this;
    }
}
