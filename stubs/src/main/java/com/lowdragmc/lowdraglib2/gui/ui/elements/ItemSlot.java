// Stand-in for LowDragLib2's com.lowdragmc.lowdraglib2.gui.ui.elements.ItemSlot: only what control_engineering calls, written from its calls.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.slot.ItemHandlerSlot;
import com.lowdragmc.lowdraglib2.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import java.util.function.Consumer;

public class ItemSlot extends UIElement {
    public static final IGuiTexture ITEM_SLOT_TEXTURE = new IGuiTexture() {
        @Override
        public IGuiTexture copy() {
            return this;
        }
    };

    private final ItemHandlerSlot slot;
    private final SlotStyle slotStyle = new SlotStyle();

    public ItemSlot() {
        this(null);
    }

    public ItemSlot(ItemHandlerSlot slot) {
        this.slot = slot;
    }

    public ItemHandlerSlot getSlot() {
        return slot;
    }

    public ItemSlot slotStyle(Consumer<SlotStyle> configure) {
        configure.accept(slotStyle);
        return this;
    }

    public SlotStyle getSlotStyle() {
        return slotStyle;
    }

    public static final class SlotStyle {
        private IGuiTexture slotOverlay = IGuiTexture.EMPTY;
        private boolean showSlotOverlayOnlyEmpty;
        private boolean acceptQuickMove = true;
        private boolean playerSlot;

        public SlotStyle slotOverlay(IGuiTexture value) { slotOverlay = value; return this; }

        public SlotStyle showSlotOverlayOnlyEmpty(boolean value) { showSlotOverlayOnlyEmpty = value; return this; }

        public SlotStyle acceptQuickMove(boolean value) { acceptQuickMove = value; return this; }

        public SlotStyle isPlayerSlot(boolean value) { playerSlot = value; return this; }

        public boolean acceptQuickMove() { return acceptQuickMove; }

        public boolean isPlayerSlot() { return playerSlot; }
    }
}
