/*
 * Rearranges the pan-tilt bearing's boolean redstone page after its generated elements exist. The
 * fire and assemble trigger-face elements are pulled out and the generated inputs group is
 * dropped. Each face is then re-added, followed by a row with a bold label and a wireless
 * frequency pair for that channel. A player inventory is placed absolutely in the lower part of
 * the page, and the two redstone tabs are shifted according to the page count. Any failure closes
 * the context's subscriptions before rethrowing.
 */
package com.prirazo.controlengineering.ui.device.cncbearing;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.data.Horizontal;
import com.lowdragmc.lowdraglib2.gui.ui.data.TextWrap;
import com.lowdragmc.lowdraglib2.gui.ui.data.Vertical;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.prirazo.controlengineering.component.cncbearing.PanTiltBearingBooleanChannel;
import com.prirazo.controlengineering.integration.create.PanTiltBearingBooleanControls;
import com.prirazo.controlengineering.ui.component.FrequencyPairModule;
import com.prirazo.controlengineering.ui.component.PlayerInventoryModule;
import com.verr1.synaxis.foundation.ui.ldlib.LdLibUiContext;

import dev.vfyjxf.taffy.style.AlignItems;
import dev.vfyjxf.taffy.style.FlexDirection;
import dev.vfyjxf.taffy.style.TaffyPosition;

import net.minecraft.ChatFormatting;

public final class PanTiltBearingBooleanRedstoneLayout {
    private PanTiltBearingBooleanRedstoneLayout() {}

    public static void attach(final LdLibUiContext context, final PanTiltBearingBooleanControls device) {
        try {
            final UIElement page = required(context, "page_boolean_redstone");
            final UIElement fireFace = required(context, "boolean_fire_trigger_face");
            final UIElement assembleFace = required(context, "boolean_assemble_trigger_face");
            // Both faces are detached before the inputs group is removed, so they can be re-added
            // below in a new order.
            fireFace.removeSelf();
            assembleFace.removeSelf();
            required(context, "page_boolean_redstone_group_inputs").removeSelf();

            // A relative position on the page gives the absolutely positioned inventory below a
            // reference for its left/top offsets.
            page.layout(layout -> {
                layout.positionType(TaffyPosition.RELATIVE);
                layout.height(178.0F);
                layout.flexShrink(0.0F);
                layout.gapAll(2.0F);
            });
            // The resulting order is fire face, fire frequency row, assemble face, assemble
            // frequency row, stacked with a gap of 2.
            page.addChildren(
                fireFace,
                frequencyRow(device, PanTiltBearingBooleanChannel.FIRE),
                assembleFace,
                frequencyRow(device, PanTiltBearingBooleanChannel.ASSEMBLE)
            );

            final UIElement inventory = PlayerInventoryModule.create("pan_tilt_boolean_player_inventory", 16.0F);
            inventory.layout(layout -> {
                layout.positionType(TaffyPosition.ABSOLUTE);
                layout.left(10.0F);
                layout.top(106.0F);
                layout.width(176.0F);
                layout.height(70.0F);
            });
            page.addChild(inventory);

            // Tabs sit 22 units apart, starting at 38. For example, with 3 pages booleanIndex is
            // 2, so the redstone tab moves to 38 + 2·22 = 82 and the boolean tab to 38 + 3·22 =
            // 104.
            final int booleanIndex = context.blockEntity().uiSchema().pages().size() - 1;
            required(context, "page_redstone_tab").layout(layout -> layout.left(38.0F + booleanIndex * 22.0F));
            required(context, "page_boolean_redstone_tab").layout(layout -> layout.left(38.0F + (booleanIndex + 1) * 22.0F));
        } catch (final RuntimeException | Error failure) {
            // Subscriptions already registered on the context are closed so that bindings from a
            // half-built screen do not stay active; the original failure is then rethrown
            // unchanged.
            context.subscriptions().closeAll();
            throw failure;
        }
    }

    private static UIElement frequencyRow(
        final PanTiltBearingBooleanControls device,
        final PanTiltBearingBooleanChannel input
    ) {
        // The channel id is built into the row id, so the FIRE and ASSEMBLE rows get distinct ids.
        final UIElement row = new UIElement()
            .setId("pan_tilt_boolean_" + input.id() + "_frequency_row")
            .layout(layout -> {
                layout.widthPercent(100.0F);
                layout.height(16.0F);
                layout.flexDirection(FlexDirection.ROW);
                layout.alignItems(AlignItems.CENTER);
                layout.gapAll(4.0F);
            });

        final Label label = new Label();
        label.setText(PanTiltBearingBooleanControls.text("redstone." + input.id() + "_frequency").copy().withStyle(ChatFormatting.BOLD));
        // The label has a fixed width of 96 and does not adapt to its text, so HOVER_ROLL scrolls
        // text that does not fit when hovered.
        label.textStyle(style -> style.adaptiveWidth(false)
            .adaptiveHeight(false)
            .textWrap(TextWrap.HOVER_ROLL)
            .rollSpeed(1.0F)
            .textColor(0xFFFFFF)
            .textShadow(false)
            .fontSize(8.0F)
            .textAlignHorizontal(Horizontal.LEFT)
            .textAlignVertical(Vertical.CENTER));
        label.style(style -> style.overflowVisible(false)
            .tooltips(PanTiltBearingBooleanControls.text("redstone." + input.id() + ".tooltip")));
        label.layout(layout -> {
            layout.width(96.0F);
            layout.height(13.0F);
            layout.flexShrink(0.0F);
        });

        // The pair is bound to this channel's wireless frequency on the device, and the callback
        // reports each content change back to the device for the same channel.
        final UIElement frequencies = FrequencyPairModule.create(
            device.wirelessFrequency(input),
            () -> device.frequencyContentsChanged(input),
            "pan_tilt_boolean_" + input.id() + "_frequency",
            16.0F,
            2.0F,
            PanTiltBearingBooleanControls.text("redstone.frequency_a"),
            PanTiltBearingBooleanControls.text("redstone.frequency_b")
        );
        frequencies.layout(layout -> {
            layout.width(96.0F);
            layout.flexShrink(0.0F);
        });

        row.addChildren(label, frequencies);
        return row;
    }

    private static UIElement required(final LdLibUiContext context, final String id) {
        // A missing id throws IllegalStateException, which attach catches to close subscriptions
        // and then rethrow.
        return context.element(id).orElseThrow(() -> new IllegalStateException(
            "Missing pan-tilt boolean UI element " + id));
    }
}
