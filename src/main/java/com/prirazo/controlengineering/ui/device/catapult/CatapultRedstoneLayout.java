/*
 * Rearranges an already built catapult redstone page. It finds the three trigger-face elements and
 * the trigger group by id, detaches them, then adds each trigger face back followed by a frequency
 * row for its action, in capture, release, launch order. It also overlays the player inventory at
 * a fixed absolute position. Each frequency row pairs a bold label with two phantom frequency
 * slots bound to that action's wireless frequency handler, and it reports edits through
 * frequencyContentsChanged for the same action. On any failure the context's subscriptions are all
 * closed before the same exception is rethrown.
 */
package com.prirazo.controlengineering.ui.device.catapult;

import static com.prirazo.controlengineering.integration.synaxis.device.catapult.CatapultSynaxisDefinition.text;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.data.Horizontal;
import com.lowdragmc.lowdraglib2.gui.ui.data.TextWrap;
import com.lowdragmc.lowdraglib2.gui.ui.data.Vertical;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.prirazo.controlengineering.api.device.CatapultSettings;
import com.prirazo.controlengineering.component.catapult.CatapultAction;
import com.prirazo.controlengineering.ui.component.FrequencyPairModule;
import com.prirazo.controlengineering.ui.component.PlayerInventoryModule;
import com.verr1.synaxis.foundation.ui.ldlib.LdLibUiContext;

import dev.vfyjxf.taffy.style.AlignItems;
import dev.vfyjxf.taffy.style.FlexDirection;
import dev.vfyjxf.taffy.style.TaffyPosition;

import net.minecraft.ChatFormatting;

public final class CatapultRedstoneLayout {
    private CatapultRedstoneLayout() {
    }

    public static void attach(LdLibUiContext context, CatapultSettings device) {
        try {
            // The first four lookups run before anything is detached, so a missing id among them
            // throws IllegalStateException with the tree untouched. The group lookup runs after
            // the three faces are already removed.
            var page = required(context, "page_redstone");
            var capture = required(context, "capture_trigger_face");
            var release = required(context, "release_trigger_face");
            var launch = required(context, "launch_trigger_face");
            // The faces are detached so they can be re-added to the page in a new order, each one
            // directly above its frequency row.
            capture.removeSelf();
            release.removeSelf();
            launch.removeSelf();
            required(context, "page_redstone_group_triggers").removeSelf();

            // A fixed height of 178 with no shrinking leaves room for the absolute inventory
            // below, whose top of 106 plus height of 70 reaches 176.
            page.layout(layout -> {
                layout.positionType(TaffyPosition.RELATIVE);
                layout.height(178);
                layout.flexShrink(0);
                layout.gapAll(2);
            });
            page.addChildren(
                    capture,
                    frequencyRow(device, CatapultAction.CAPTURE),
                    release,
                    frequencyRow(device, CatapultAction.RELEASE),
                    launch,
                    frequencyRow(device, CatapultAction.LAUNCH));

            var inventory = PlayerInventoryModule.create("catapult_player_inventory", 16);
            // Absolute positioning keeps the inventory out of the page's flex flow, so it does not
            // push the trigger rows or frequency rows.
            inventory.layout(layout -> {
                layout.positionType(TaffyPosition.ABSOLUTE);
                layout.left(10f);
                layout.top(106f);
                layout.width(176f);
                layout.height(70f);
            });
            page.addChild(inventory);
        } catch (RuntimeException | Error failure) {
            context.subscriptions().closeAll();
            throw failure;
        }
    }

    private static UIElement frequencyRow(CatapultSettings device, CatapultAction action) {
        var actionId = action.id();
        // The id depends on the action, for example "catapult_<action id>_frequency_row", so each
        // of the three rows can be told apart.
        var row = new UIElement()
                .setId("catapult_" + actionId + "_frequency_row")
                .layout(layout -> {
                    layout.widthPercent(100);
                    layout.height(16);
                    layout.flexDirection(FlexDirection.ROW);
                    layout.alignItems(AlignItems.CENTER);
                    layout.gapAll(4);
                });
        var label = new Label();
        label.setText(text("redstone." + actionId + "_frequency").copy().withStyle(ChatFormatting.BOLD));
        // Fixed size with HOVER_ROLL wrapping lets long translated labels scroll on hover instead
        // of widening the 96-wide label box.
        label.textStyle(style -> style
                .adaptiveWidth(false)
                .adaptiveHeight(false)
                .textWrap(TextWrap.HOVER_ROLL)
                .rollSpeed(1)
                .textColor(0xFFFFFF)
                .textShadow(false)
                .fontSize(8)
                .textAlignHorizontal(Horizontal.LEFT)
                .textAlignVertical(Vertical.CENTER));
        label.style(style -> style.overflowVisible(false));
        label.style(style -> style.tooltips(text("redstone." + actionId + "_frequency.tooltip")));
        label.layout(layout -> {
            layout.width(96);
            layout.height(13);
            layout.flexShrink(0);
        });
        // The callback captures this row's action, so an edit in the launch row notifies the
        // device about LAUNCH only. The slot ids become "catapult_<action id>_frequency_0" and
        // "_1", and the slots are 16 units with a gap of 2.
        var frequencies = FrequencyPairModule.create(
                device.wirelessFrequency(action),
                () -> device.frequencyContentsChanged(action),
                "catapult_" + actionId + "_frequency",
                16,
                2,
                text("redstone.frequency_a"),
                text("redstone.frequency_b"));
        // Label and slots are each 96 wide and never shrink, so a row spans 96 + 4 + 96 = 196
        // units.
        frequencies.layout(layout -> {
            layout.width(96);
            layout.flexShrink(0);
        });
        row.addChildren(label, frequencies);
        return row;
    }

    private static UIElement required(LdLibUiContext context, String id) {
        // Turns an absent element into an IllegalStateException that names the missing id, which
        // attach's catch handler sees.
        return context.element(id).orElseThrow(() -> new IllegalStateException("Missing catapult UI element " + id));
    }
}
