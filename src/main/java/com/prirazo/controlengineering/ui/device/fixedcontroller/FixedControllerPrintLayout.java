/*
 * Turns the printing page, already built in the UI context, into a per-channel view. attach finds
 * one group per entry of FixedControllerPrintDefinition.LINES and configures each line's text
 * fields. It then moves every group into a new fixed-height column and puts a channel selector
 * above it. Only the group whose index equals the selected channel stays visible and in layout. A
 * missing element throws, and the context's subscriptions are then closed.
 */
package com.prirazo.controlengineering.ui.device.fixedcontroller;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.data.Horizontal;
import com.lowdragmc.lowdraglib2.gui.ui.data.TextWrap;
import com.lowdragmc.lowdraglib2.gui.ui.data.Vertical;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Selector;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;
import com.prirazo.controlengineering.component.controller.ControllerPrintConfiguration;
import com.prirazo.controlengineering.integration.synaxis.device.fixedcontroller.FixedControllerPrintDefinition;
import com.verr1.synaxis.foundation.ui.ldlib.LdLibUiContext;
import com.verr1.synaxis.foundation.ui.ldlib.SynaxisGuiTextures;

import dev.vfyjxf.taffy.style.AlignItems;
import dev.vfyjxf.taffy.style.FlexDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public final class FixedControllerPrintLayout {

    private FixedControllerPrintLayout() {
    }

    public static void attach(LdLibUiContext context) {
        // This is set only after every step has finished. Any exception, such as a missing
        // element, leaves it false, so the finally block closes all of the context's subscriptions
        // before the exception propagates.
        boolean success = false;
        try {
            UIElement page = context.element("page_printing")
                .orElseThrow(() -> new IllegalStateException("Missing fixed controller printing page"));
            // Groups are kept in LINES order, so list index i is the group that showChannel shows
            // for channel i.
            List<UIElement> groups = new ArrayList<>();
            for (FixedControllerPrintDefinition.LineFields line : FixedControllerPrintDefinition.LINES) {
                String id = "page_printing_group_" + line.groupId();
                groups.add(context.element(id)
                .orElseThrow(() -> new IllegalStateException("Missing printing group " + id)));
                // The prefix, suffix and color fields are checked by ControllerPrintConfiguration.
                // The two offset fields get a scroll-wheel setting instead.
                nativeTextField(context, line.prefix()).setTextValidator(ControllerPrintConfiguration::validText);
                nativeTextField(context, line.suffix()).setTextValidator(ControllerPrintConfiguration::validText);
                nativeTextField(context, line.offsetX()).setWheelDur(3, 0.01F);
                nativeTextField(context, line.offsetY()).setWheelDur(3, 0.01F);
                nativeTextField(context, line.color()).setTextValidator(ControllerPrintConfiguration::validColor);
            }

            page.layout(layout -> {
                layout.height(178.0F);
                layout.flexShrink(0.0F);
                layout.gapAll(4.0F);
            });

            UIElement content = new UIElement()
                .setId("printing_channel_content")
                .layout(layout -> {
                    layout.widthPercent(100.0F);
                    layout.height(149.0F);
                    layout.flexShrink(0.0F);
                    layout.flexDirection(FlexDirection.COLUMN);
                });
            for (UIElement group : groups) {
                // Each group is detached from its built location before it is added to the column.
                // A shrink of 0 stops the visible group from being compressed.
                group.removeSelf();
                group.layout(layout -> layout.flexShrink(0.0F));
                content.addChild(group);
            }

            Selector<Integer> selector = new ChannelSelector();
            selector.setId("printing_channel_selector");
            // Candidates run from 0 to CHANNEL_COUNT - 1, and each label shows the index plus one,
            // so channel 0 reads as channel 1. A null candidate shows --- instead.
            selector.setCandidates(IntStream.range(0, ControllerPrintConfiguration.CHANNEL_COUNT).boxed().toList());
            selector.setCandidateUIProvider(channel -> optionLabel(channel == null
                ? Component.literal("---")
                : Component.translatable("gui.control_engineering.printing.channel", channel + 1)));
            selector.style(style -> style.backgroundTexture(SynaxisGuiTextures.selectorBackground()));
            selector.selectorStyle(style -> style
                .focusOverlay(SynaxisGuiTextures.selectorFocusOverlay())
                .maxItemCount(ControllerPrintConfiguration.CHANNEL_COUNT)
                .scrollerViewHeight(42.0F)
                .closeAfterSelect(true));
            selector.layout(layout -> {
                layout.width(96.0F);
                layout.height(13.0F);
                layout.paddingAll(0.0F);
                layout.flexShrink(0.0F);
            });
            selector.setOnValueChanged(channel -> showChannel(groups, channel));
            // setSelected passes false as its notify flag. showChannel(groups, 0) is then called
            // directly, so the first view shows channel 0's group.
            selector.setSelected(0, false);
            showChannel(groups, 0);

            UIElement header = new UIElement()
                .setId("printing_channel_navigation")
                .layout(layout -> {
                    layout.widthPercent(100.0F);
                    layout.height(13.0F);
                    layout.flexShrink(0.0F);
                    layout.flexDirection(FlexDirection.ROW);
                    layout.alignItems(AlignItems.CENTER);
                    layout.gapAll(4.0F);
                });
            header.addChildren(
                fieldLabel(FixedControllerPrintDefinition.text("selected_channel")),
                selector
            );

            page.addChildren(header, content);
            success = true;
        } finally {
            if (!success) {
                context.subscriptions().closeAll();
            }
        }
    }

    /**
     * A null selection falls back to channel 0. For example, channel 2 hides groups 0, 1, 3 and
     * onward. Inside each hidden group, every element is blurred and any nested Selector is
     * hidden, so no focus or open dropdown is left inside a hidden group. setVisible and
     * setDisplay are both set, which both hides the group and takes it out of layout.
     */
    private static void showChannel(List<UIElement> groups, Integer selected) {
        int channel = selected == null ? 0 : selected;
        for (int index = 0; index < groups.size(); index++) {
            boolean visible = index == channel;
            if (!visible) {
                groups.get(index).selfAndAllChildren().forEach(element -> {
                    element.blur();
                    if (element instanceof Selector<?> selector) {
                        selector.hide();
                    }
                });
            }
            groups.get(index).setVisible(visible);
            groups.get(index).setDisplay(visible);
        }
    }

    private static TextField nativeTextField(
        LdLibUiContext context,
        FixedControllerPrintDefinition.Field<?> field
    ) {
        // The widget id is the field's uiId plus "_widget", and the element must be a TextField. A
        // missing one throws, which attach handles by closing the context's subscriptions.
        return context.element(field.uiId() + "_widget", TextField.class)
            .orElseThrow(() -> new IllegalStateException(
                "Missing printing text field " + field.uiId()
            ));
    }

    private static Label fieldLabel(Component text) {
        // The text is copied before it is made bold, so the caller's Component keeps its own
        // style.
        Label label = rollingLabel(text.copy().withStyle(ChatFormatting.BOLD), 0xFFFFFF, Horizontal.LEFT);
        label.layout(layout -> {
            layout.width(96.0F);
            layout.height(13.0F);
            layout.flexShrink(0.0F);
        });
        return label;
    }

    private static Label optionLabel(Component text) {
        // Option labels are centred across the option width and use a color value that includes an
        // alpha byte.
        Label label = rollingLabel(text, 0xFFFFFFFF, Horizontal.CENTER);
        label.layout(layout -> {
            layout.widthPercent(100.0F);
            layout.height(13.0F);
        });
        return label;
    }

    private static Label rollingLabel(
        Component text,
        int color,
        Horizontal alignment
    ) {
        // Shared label setup: a fixed box instead of content-based sizing, an 8-point font,
        // vertical centring, and text that scrolls on hover and is clipped.
        Label label = new Label();
        label.setText(text);
        label.textStyle(style -> style
            .adaptiveWidth(false)
            .adaptiveHeight(false)
            .textWrap(TextWrap.HOVER_ROLL)
            .rollSpeed(1.0F)
            .textColor(color)
            .textShadow(false)
            .fontSize(8.0F)
            .textAlignHorizontal(alignment)
            .textAlignVertical(Vertical.CENTER)
        );
        label.style(style -> style.overflowVisible(false));
        return label;
    }

    // Recolors the labels of the selected-value preview after each change.
    private static final class ChannelSelector extends Selector<Integer> {
        @Override
        public Selector<Integer> setValue(Integer value, boolean notify) {
            // Recoloring happens after super.setValue, so it reaches the labels the preview holds
            // for the new value. The superclass result is returned unchanged so callers can keep
            // chaining.
            Selector<Integer> result = super.setValue(value, notify);
            preview.selfAndAllChildren()
                .filter(Label.class::isInstance)
                .map(Label.class::cast)
                .forEach(label -> label.textStyle(style -> style.textColor(0x3D4966)));
            return result;
        }
    }
}
