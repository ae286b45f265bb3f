/*
 * Rebuilds the converter's redstone output page. For each output channel it builds a panel, moving
 * the generated label and widgets of every matching field group into compact rows, one wired and
 * one wireless. A channel selector in a header row shows one panel at a time through showChannel.
 * A player inventory is added with absolute positioning, and the input and output tabs are
 * repositioned. Channel numbers in the field definitions start at 1, while panel indices and
 * selector candidates start at 0. Any failure closes the context's subscriptions and rethrows.
 */
package com.prirazo.controlengineering.ui.device.converter;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.data.Horizontal;
import com.lowdragmc.lowdraglib2.gui.ui.data.TextWrap;
import com.lowdragmc.lowdraglib2.gui.ui.data.Vertical;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Selector;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;
import com.prirazo.controlengineering.api.device.DigitalToRedstoneConverterSettings;
import com.prirazo.controlengineering.component.converter.DigitalToRedstoneConverterOutputType;
import com.prirazo.controlengineering.integration.synaxis.device.converter.DigitalToRedstoneConverterSynaxisDefinition;
import com.prirazo.controlengineering.ui.component.FrequencyPairModule;
import com.prirazo.controlengineering.ui.component.PlayerInventoryModule;
import com.verr1.synaxis.foundation.ui.ldlib.LdLibUiContext;
import com.verr1.synaxis.foundation.ui.ldlib.SynaxisGuiTextures;

import dev.vfyjxf.taffy.style.AlignItems;
import dev.vfyjxf.taffy.style.FlexDirection;
import dev.vfyjxf.taffy.style.TaffyPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public final class DigitalToRedstoneConverterOutputLayout {
    private DigitalToRedstoneConverterOutputLayout() {}

    public static void attach(
        final LdLibUiContext context,
        final DigitalToRedstoneConverterSettings device
    ) {
        try {
            final UIElement page = required(context, "page_redstone_output");
            page.layout(layout -> {
                layout.positionType(TaffyPosition.RELATIVE);
                layout.height(178.0F);
                layout.flexShrink(0.0F);
                layout.gapAll(4.0F);
            });

            final List<UIElement> panels = new ArrayList<>();
            // The panel for channel n lands at index n - 1 in panels, which matches selector
            // candidate n - 1.
            for (int channel = 1; channel <= DigitalToRedstoneConverterSynaxisDefinition.OUTPUT_CHANNEL_COUNT; channel++) {
                final UIElement panel = new UIElement()
                    .setId("dr_output_channel_" + channel)
                    .layout(layout -> {
                        layout.widthPercent(100.0F);
                        layout.height(76.0F);
                        layout.flexShrink(0.0F);
                        layout.flexDirection(FlexDirection.COLUMN);
                        layout.gapAll(4.0F);
                    });
                for (final DigitalToRedstoneConverterSynaxisDefinition.OutputChannelFields fields :
                    DigitalToRedstoneConverterSynaxisDefinition.OUTPUT_CHANNELS) {
                    // Every OUTPUT_CHANNELS entry for this channel adds two rows. A channel with
                    // no entries gets an empty 76-high panel.
                    if (fields.channel() != channel) {
                        continue;
                    }
                    final UIElement nativeGroup = required(
                        context,
                        "page_redstone_output_group_" + fields.groupId()
                    );
                    // The generated group container is dropped; outputRow then detaches its label
                    // and widgets one by one into the new rows.
                    nativeGroup.removeSelf();
                    panel.addChildren(
                        outputRow(context, device, fields, false),
                        outputRow(context, device, fields, true)
                    );
                }
                panels.add(panel);
            }

            // ChannelSelector restyles its preview labels each time a value is set.
            final Selector<Integer> selector = new ChannelSelector();
            selector.setId("dr_output_channel_selector");
            selector.setCandidates(IntStream.range(0, DigitalToRedstoneConverterSynaxisDefinition.OUTPUT_CHANNEL_COUNT).boxed().toList());
            // A null candidate shows "---". Otherwise candidate 0 is displayed as channel 1,
            // because the number passed to the translation is candidate + 1.
            selector.setCandidateUIProvider(candidate -> optionLabel(candidate == null
                ? Component.literal("---")
                : Component.translatable(
                    "gui.control_engineering.dr_converter.output.channel",
                    candidate + 1
                )));
            selector.style(style -> style.backgroundTexture(SynaxisGuiTextures.selectorBackground()));
            // maxItemCount equals the channel count, so the dropdown can hold every channel within
            // a 42-high scroll view.
            selector.selectorStyle(style -> style.focusOverlay(SynaxisGuiTextures.selectorFocusOverlay())
                .maxItemCount(DigitalToRedstoneConverterSynaxisDefinition.OUTPUT_CHANNEL_COUNT)
                .scrollerViewHeight(42.0F)
                .closeAfterSelect(true));
            selector.layout(layout -> {
                layout.width(96.0F);
                layout.height(13.0F);
                layout.paddingAll(0.0F);
                layout.flexShrink(0.0F);
            });
            selector.setOnValueChanged(selectedChannel -> showChannel(panels, selectedChannel));
            // showChannel is also called directly, so the panels start with only index 0 visible
            // whatever the selection call does with its listener.
            selector.setSelected(0, false);
            showChannel(panels, 0);

            final UIElement header = row("dr_output_channel_navigation", 13.0F);
            final Label headerLabel = label(
                DigitalToRedstoneConverterSynaxisDefinition.text("output.selected_channel"),
                0xFFFFFF,
                Horizontal.LEFT,
                true
            );
            headerLabel.layout(layout -> layout.width(96.0F));
            header.addChildren(headerLabel, selector);
            // The header is added before the panels, so it stays on top; the panels follow in
            // channel order.
            page.addChild(header);
            panels.forEach(page::addChild);

            // The inventory is positioned absolutely at left 10 and top 106, relative to the page,
            // so it does not take part in the column flow of the header and panels.
            final UIElement inventory = PlayerInventoryModule.create("dr_output_player_inventory", 16.0F);
            inventory.layout(layout -> {
                layout.positionType(TaffyPosition.ABSOLUTE);
                layout.left(10.0F);
                layout.top(106.0F);
                layout.width(176.0F);
                layout.height(70.0F);
            });
            page.addChild(inventory);

            final UIElement inputTab = required(context, "page_redstone_tab");
            inputTab.style(style -> style.tooltips(DigitalToRedstoneConverterSynaxisDefinition.text("page.redstone_input")));
            // The input and output tabs end up 22 units apart, at 60 and 82.
            inputTab.layout(layout -> layout.left(60.0F));
            required(context, "page_redstone_output_tab").layout(layout -> layout.left(82.0F));
        } catch (final RuntimeException | Error failure) {
            context.subscriptions().closeAll();
            throw failure;
        }
    }

    /**
     * Builds one compact row for either the wired or the wireless half of a channel group by
     * picking that half's enabled, min and max fields. The row holds the label (42 wide), a
     * frequency slot (34), the enabled widget (9), then min and max (46 each).
     */
    private static UIElement outputRow(
        final LdLibUiContext context,
        final DigitalToRedstoneConverterSettings device,
        final DigitalToRedstoneConverterSynaxisDefinition.OutputChannelFields fields,
        final boolean wireless
    ) {
        final DigitalToRedstoneConverterSynaxisDefinition.Field<Boolean> enabled =
            wireless ? fields.wirelessEnabled() : fields.wiredEnabled();
        final DigitalToRedstoneConverterSynaxisDefinition.Field<Double> min =
            wireless ? fields.wirelessMin() : fields.wiredMin();
        final DigitalToRedstoneConverterSynaxisDefinition.Field<Double> max =
            wireless ? fields.wirelessMax() : fields.wiredMax();
        final UIElement row = row(enabled.uiId() + "_compact", 16.0F);
        final UIElement label = detach(context, enabled.uiId() + "_label", 42.0F);
        final UIElement frequency;
        if (wireless) {
            frequency = FrequencyPairModule.create(
                device.wirelessFrequency(fields.type(), fields.channel()),
                () -> device.frequencyContentsChanged(fields.type(), fields.channel()),
                enabled.uiId() + "_frequency",
                16.0F,
                2.0F,
                DigitalToRedstoneConverterSynaxisDefinition.text("output.frequency_a"),
                DigitalToRedstoneConverterSynaxisDefinition.text("output.frequency_b")
            );
            frequency.layout(layout -> {
                layout.width(34.0F);
                layout.flexShrink(0.0F);
            });
        } else {
            // Wired rows get an empty 34×16 spacer, so their later columns line up with wireless
            // rows.
            frequency = new UIElement().layout(layout -> {
                layout.width(34.0F);
                layout.height(16.0F);
                layout.flexShrink(0.0F);
            });
        }
        row.addChildren(label, frequency, detach(context, enabled.uiId() + "_widget", 9.0F));
        final var minimum = detach(context, min.uiId() + "_widget", 46.0F);
        final var maximum = detach(context, max.uiId() + "_widget", 46.0F);
        // For BOOLEAN outputs, min and max accept only integers from 0 to 15. The cast requires
        // those widgets to be TextFields; any other type throws, and attach handles that failure.
        if (fields.type() == DigitalToRedstoneConverterOutputType.BOOLEAN) {
            ((TextField) minimum).setNumbersOnlyInt(0, 15);
            ((TextField) maximum).setNumbersOnlyInt(0, 15);
        }
        row.addChildren(minimum, maximum);
        return row;
    }

    /**
     * Finds a required element, removes it from its current parent and gives it a fixed,
     * non-shrinking width, so it can be added to a new row.
     */
    private static UIElement detach(
        final LdLibUiContext context,
        final String id,
        final float width
    ) {
        final UIElement element = required(context, id);
        element.removeSelf();
        element.layout(layout -> {
            layout.width(width);
            layout.flexShrink(0.0F);
        });
        return element;
    }

    private static UIElement required(final LdLibUiContext context, final String id) {
        return context.element(id).orElseThrow(() -> new IllegalStateException(
            "Missing DR converter element " + id
        ));
    }

    /**
     * Creates a full-width horizontal row with centered children, a gap of 4 and a fixed height
     * that does not shrink.
     */
    private static UIElement row(final String id, final float height) {
        return new UIElement().setId(id).layout(layout -> {
            layout.widthPercent(100.0F);
            layout.height(height);
            layout.flexShrink(0.0F);
            layout.flexDirection(FlexDirection.ROW);
            layout.alignItems(AlignItems.CENTER);
            layout.gapAll(4.0F);
        });
    }

    /**
     * A null selection falls back to index 0. For example, a selection of 2 hides panels 0 and 1
     * and shows panel 2.
     */
    private static void showChannel(final List<UIElement> panels, final Integer selected) {
        final int channel = selected == null ? 0 : selected;
        for (int index = 0; index < panels.size(); index++) {
            final boolean visible = index == channel;
            if (!visible) {
                // Before a panel is hidden, every element in it loses focus and any nested
                // Selector closes its dropdown, so no focus or open dropdown is left on an
                // invisible panel.
                panels.get(index).selfAndAllChildren().forEach(element -> {
                    element.blur();
                    if (element instanceof Selector<?> selector) {
                        selector.hide();
                    }
                });
            }
            panels.get(index).setVisible(visible);
            panels.get(index).setDisplay(visible);
        }
    }

    private static Label optionLabel(final Component text) {
        // A color of -1 is the int with all 32 bits set (0xFFFFFFFF).
        final Label label = label(text, -1, Horizontal.CENTER, false);
        label.layout(layout -> layout.widthPercent(100.0F));
        return label;
    }

    private static Label label(
        final Component text,
        final int color,
        final Horizontal alignment,
        final boolean bold
    ) {
        final Label label = new Label();
        // Bold text is styled on a copy, so the Component passed in is left unchanged.
        label.setText(bold ? text.copy().withStyle(ChatFormatting.BOLD) : text);
        label.textStyle(style -> style.adaptiveWidth(false)
            .adaptiveHeight(false)
            .textWrap(TextWrap.HOVER_ROLL)
            .rollSpeed(1.0F)
            .textColor(color)
            .textShadow(false)
            .fontSize(8.0F)
            .textAlignHorizontal(alignment)
            .textAlignVertical(Vertical.CENTER));
        label.style(style -> style.overflowVisible(false));
        label.layout(layout -> {
            layout.height(13.0F);
            layout.flexShrink(0.0F);
        });
        return label;
    }

    /**
     * Selector whose setValue runs the base behavior and then sets the text color of every Label
     * in the preview to 0x3D4966. This overrides the -1 color that optionLabel gives candidate
     * labels, each time a value is set.
     */
    private static final class ChannelSelector extends Selector<Integer> {
        @Override
        public Selector<Integer> setValue(final Integer value, final boolean notify) {
            final Selector<Integer> result = super.setValue(value, notify);
            this.preview.selfAndAllChildren()
                .filter(Label.class::isInstance)
                .map(Label.class::cast)
                .forEach(label -> label.textStyle(style -> style.textColor(0x3D4966)));
            return result;
        }
    }
}
