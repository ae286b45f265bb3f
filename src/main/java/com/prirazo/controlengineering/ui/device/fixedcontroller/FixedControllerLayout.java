/*
 * Builds the relative-mode page of the fixed controller screen. relativePage returns a callback
 * that, given a page element, makes it a full-height relative container and appends two children.
 * The first is a 16-high row pairing a bold rolling label with a frequency slot pair bound to the
 * controller's wireless frequency, with controller::frequencyContentsChanged as its change
 * callback. The second is the player inventory grid, placed at a fixed offset inside the page.
 */
package com.prirazo.controlengineering.ui.device.fixedcontroller;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.data.Horizontal;
import com.lowdragmc.lowdraglib2.gui.ui.data.TextWrap;
import com.lowdragmc.lowdraglib2.gui.ui.data.Vertical;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.inventory.InventorySlots;
import com.prirazo.controlengineering.api.device.FixedControllerSettings;
import com.prirazo.controlengineering.ui.component.FrequencyPairModule;
import com.prirazo.controlengineering.ui.component.PlayerInventoryModule;

import dev.vfyjxf.taffy.style.AlignItems;
import dev.vfyjxf.taffy.style.FlexDirection;
import dev.vfyjxf.taffy.style.TaffyPosition;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public final class FixedControllerLayout {

    private FixedControllerLayout() {
    }

    /**
     * The null check runs when the callback is created, not when a page is attached. Each call of
     * the returned consumer adds a new row and inventory to whatever page it receives.
     */
    public static Consumer<UIElement> relativePage(FixedControllerSettings controller) {
        Objects.requireNonNull(controller, "controller");
        return page -> attachRelativePage(controller, page);
    }

    private static void attachRelativePage(
        FixedControllerSettings controller,
        UIElement page
    ) {
        page.layout(layout -> {
            layout.positionType(TaffyPosition.RELATIVE);
            layout.heightPercent(100.0F);
            // A shrink of 0 keeps the page at full height inside a flex parent instead of letting
            // siblings squeeze it.
            layout.flexShrink(0.0F);
        });
        page.addChildren(
            frequencyRow(controller),
            playerInventory()
        );
    }

    private static UIElement frequencyRow(FixedControllerSettings controller) {
        UIElement row = new UIElement()
            .setId("relative_frequency")
            .layout(layout -> {
                layout.widthPercent(100.0F);
                layout.height(16.0F);
                layout.flexDirection(FlexDirection.ROW);
                layout.alignItems(AlignItems.CENTER);
                layout.gapAll(4.0F);
            });

        Label label = new Label();
        label.setText(
            Component.translatable("gui.control_engineering.relative.frequency")
                .withStyle(ChatFormatting.BOLD)
        );
        label.style(style -> style.tooltips(
            Component.translatable("gui.synaxis.fixed_controller.relative.frequency.label_tooltip")
        ));
        // The text is drawn into the fixed 96 by 13 box set below rather than sized to its
        // content. With HOVER_ROLL, text longer than the box scrolls on hover instead of wrapping,
        // and the overflowVisible(false) line below clips it.
        label.textStyle(style -> style
            .adaptiveWidth(false)
            .adaptiveHeight(false)
            .textWrap(TextWrap.HOVER_ROLL)
            .rollSpeed(1.0F)
            .textColor(0xFFFFFF)
            .textShadow(false)
            .fontSize(8.0F)
            .textAlignHorizontal(Horizontal.LEFT)
            .textAlignVertical(Vertical.CENTER)
        );
        label.style(style -> style.overflowVisible(false));
        label.layout(layout -> {
            layout.width(96.0F);
            layout.height(13.0F);
            layout.flexShrink(0.0F);
        });

        // The slot pair is given the controller's wireless frequency, the change callback, the id
        // prefix, a 16 slot size and a spacing of 2.
        UIElement slots = FrequencyPairModule.create(
            controller.wirelessFrequency(),
            controller::frequencyContentsChanged,
            "relative_frequency",
            16.0F,
            2.0F,
            Component.translatable("gui.synaxis.fixed_controller.relative.frequency_a"),
            Component.translatable("gui.synaxis.fixed_controller.relative.frequency_b")
        );
        slots.layout(layout -> layout.width(96.0F));
        row.addChildren(label, slots);
        return row;
    }

    private static InventorySlots playerInventory() {
        InventorySlots inventory = PlayerInventoryModule.create("relative_player_inventory", 16.0F);
        inventory.layout(layout -> {
            // Absolute positioning takes the inventory out of the row's flex flow. Its 10, 106
            // offset is therefore measured from the relative page instead of following the
            // frequency row.
            layout.positionType(TaffyPosition.ABSOLUTE);
            layout.left(10.0F);
            layout.top(106.0F);
            layout.width(176.0F);
            layout.height(70.0F);
        });
        return inventory;
    }
}
