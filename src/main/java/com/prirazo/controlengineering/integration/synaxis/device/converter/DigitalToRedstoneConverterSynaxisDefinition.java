/*
 * Declares the converter's synced state, set-commands, redstone slots and UI layout, and ties each
 * to a DigitalToRedstoneConverterSettings instance. Static key tables are built at class load: the
 * device name, one read-only double per state channel in OUTPUTS, and in OUTPUT_CHANNELS a block
 * of enable, minimum and maximum fields for wired and wireless sources per output channel and
 * output type. defineState binds those keys to the settings getters and setters, defineCommands
 * registers a set-command for each editable key, and defineRedstone exposes OUTPUTS as redstone
 * slots. The UI is delegated to the consumer given at construction, for which defineConverterUi
 * builds the standard pages.
 */
package com.prirazo.controlengineering.integration.synaxis.device.converter;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.api.device.DigitalToRedstoneConverterSettings;
import com.prirazo.controlengineering.component.converter.DigitalToRedstoneConverterOutputType;
import com.prirazo.controlengineering.component.converter.DigitalToRedstoneConverterState;
import com.prirazo.controlengineering.ui.device.converter.DigitalToRedstoneConverterOutputLayout;
import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntitySupport;
import com.verr1.synaxis.foundation.command.CommandKey;
import com.verr1.synaxis.foundation.command.CommandRegistry;
import com.verr1.synaxis.foundation.redstone.RedstoneControlProxy;
import com.verr1.synaxis.foundation.state.StateKey;
import com.verr1.synaxis.foundation.state.StateSchema;
import com.verr1.synaxis.foundation.state.SyncTarget;
import com.verr1.synaxis.foundation.ui.SynaxisUiText;
import com.verr1.synaxis.foundation.ui.UiSchema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class DigitalToRedstoneConverterSynaxisDefinition implements NetworkBlockEntitySupport.Hooks {
    public static final String DEFAULT_DEVICE_NAME = "DRConverter";
    public static final String OUTPUT_PAGE = "redstone_output";
    /**
     * Sets how many channel numbers OUTPUT_CHANNELS covers. It is separate from
     * DigitalToRedstoneConverterState.CHANNEL_COUNT, which sizes OUTPUTS and the redstone slots.
     */
    public static final int OUTPUT_CHANNEL_COUNT = 8;

    public static final StateKey<String> DEVICE_NAME = StateKey.string(
        ControlEngineering.id("digital_to_redstone_converter/device_name"),
        DEFAULT_DEVICE_NAME
    );
    /**
     * Derived from DEVICE_NAME so the command carries the same value type as the state it sets;
     * defineCommands pairs the two.
     */
    public static final CommandKey<String> SET_DEVICE_NAME = CommandKey.fromState(
        ControlEngineering.id("digital_to_redstone_converter/set_device_name"),
        DEVICE_NAME
    );
    /**
     * Index i holds the key for channel i + 1. Both defineState and defineRedstone rely on that
     * offset.
     */
    public static final List<StateKey<Double>> OUTPUTS = outputKeys();
    public static final List<OutputChannelFields> OUTPUT_CHANNELS = outputChannelFields();

    private final DigitalToRedstoneConverterSettings device;
    private final Consumer<UiSchema.Builder> ui;

    public DigitalToRedstoneConverterSynaxisDefinition(
        final DigitalToRedstoneConverterSettings device,
        final Consumer<UiSchema.Builder> ui
    ) {
        this.device = Objects.requireNonNull(device, "device");
        this.ui = Objects.requireNonNull(ui, "ui");
    }

    /**
     * Each key's id is the state channel name under the converter namespace, with a default of
     * 0.0. The immutable copy keeps the shared static list from being changed by callers.
     */
    private static List<StateKey<Double>> outputKeys() {
        final var keys = new ArrayList<StateKey<Double>>();
        for (int channel = 1; channel <= DigitalToRedstoneConverterState.CHANNEL_COUNT; channel++) {
            keys.add(
                StateKey.doubleKey(
                    ControlEngineering.id(
                        "digital_to_redstone_converter/" + DigitalToRedstoneConverterState.channelName(channel)
                    ),
                    0.0
                )
            );
        }
        return List.copyOf(keys);
    }

    public record Field<T>(
        DigitalToRedstoneConverterOutputType type,
        int channel,
        String name,
        StateKey<T> key,
        CommandKey<T> command
    ) {
        /**
         * For example, a field named wired_min on channel 3 gets dr_output_, then the type id,
         * then _3_wired_min. Including both type and channel keeps ids distinct across the whole
         * OUTPUT_CHANNELS table.
         */
        public String uiId() {
            return "dr_output_" + type.id() + "_" + channel + "_" + name;
        }
    }

    public record OutputChannelFields(
        DigitalToRedstoneConverterOutputType type,
        int channel,
        Field<Boolean> wiredEnabled,
        Field<Double> wiredMin,
        Field<Double> wiredMax,
        Field<Boolean> wirelessEnabled,
        Field<Double> wirelessMin,
        Field<Double> wirelessMax
    ) {
        /**
         * Unique per type and channel, so entries of different types that share a channel number
         * still get separate UI groups.
         */
        public String groupId() {
            return type.id() + "_channel_" + channel;
        }

        /**
         * The fixed order here is the order in which defineCommands registers the six
         * set-commands.
         */
        public List<Field<?>> fields() {
            return List.of(wiredEnabled, wiredMin, wiredMax, wirelessEnabled, wirelessMin, wirelessMax);
        }
    }

    /**
     * Channel is the outer loop and output type the inner one. The list therefore runs through
     * channel 1 for every type in enum order, then channel 2, and so on, giving
     * OUTPUT_CHANNEL_COUNT times the number of types entries. Enable flags start false, and bounds
     * start at the type's own default minimum and maximum.
     */
    private static List<OutputChannelFields> outputChannelFields() {
        final var channels = new ArrayList<OutputChannelFields>();
        for (int channel = 1; channel <= OUTPUT_CHANNEL_COUNT; channel++) {
            for (final var type : DigitalToRedstoneConverterOutputType.values()) {
                channels.add(
                    new OutputChannelFields(
                        type,
                        channel,
                        boolField(type, channel, "wired_enabled"),
                        numberField(type, channel, "wired_min", type.defaultMinimum()),
                        numberField(type, channel, "wired_max", type.defaultMaximum()),
                        boolField(type, channel, "wireless_enabled"),
                        numberField(type, channel, "wireless_min", type.defaultMinimum()),
                        numberField(type, channel, "wireless_max", type.defaultMaximum())
                    )
                );
            }
        }
        return List.copyOf(channels);
    }

    private static Field<Boolean> boolField(
        final DigitalToRedstoneConverterOutputType type,
        final int channel,
        final String name
    ) {
        final var key = StateKey.bool(outputId(type, channel, name), false);
        // The command id is the state id with set_ before the field name. For example, the key
        // ending in /2/wired_enabled gets a command ending in /2/set_wired_enabled.
        return new Field<>(type, channel, name, key, CommandKey.fromState(outputId(type, channel, "set_" + name), key));
    }

    private static Field<Double> numberField(
        final DigitalToRedstoneConverterOutputType type,
        final int channel,
        final String name,
        final double fallback
    ) {
        final var key = StateKey.doubleKey(outputId(type, channel, name), fallback);
        return new Field<>(type, channel, name, key, CommandKey.fromState(outputId(type, channel, "set_" + name), key));
    }

    private static ResourceLocation outputId(
        final DigitalToRedstoneConverterOutputType type,
        final int channel,
        final String name
    ) {
        return ControlEngineering.id(
            "digital_to_redstone_converter/output/" + type.id() + "/" + channel + "/" + name
        );
    }

    /**
     * Prefixes a short key into the converter's translation namespace. For example,
     * text("page.redstone_output") looks up
     * gui.control_engineering.dr_converter.page.redstone_output.
     */
    public static Component text(final String key) {
        return Component.translatable("gui.control_engineering.dr_converter." + key);
    }

    @Override
    public void defineState(final StateSchema.Builder state) {
        // The name is saved, editable from the UI, synced to it, and fails validation when null or
        // blank.
        state.field(DEVICE_NAME)
            .persistent()
            .editable()
            .sync(SyncTarget.UI)
            .validate(value -> value != null && !value.isBlank())
            .bind(device::deviceName, device::setDeviceName);
        for (int index = 0; index < OUTPUTS.size(); index++) {
            // List index 0 is channel 1. The final copy gives each lambda its own fixed channel
            // number.
            final int channel = index + 1;
            // Live outputs are runtime-only, kept on the server and not synced. They are exposed
            // only through a read-only binding to device.output, with no setter.
            state.field(OUTPUTS.get(index))
                .runtime()
                .serverOnly()
                .notSynced()
                .validate(value -> value != null && Double.isFinite(value))
                .readOnly(() -> device.output(channel));
        }
        // Every entry binds six persistent, UI-synced fields to setters that receive the entry's
        // type and channel. The same channel number under two types therefore addresses separate
        // settings.
        for (final var fields : OUTPUT_CHANNELS) {
            final int channel = fields.channel();
            final var type = fields.type();
            state.field(fields.wiredEnabled().key())
                .persistent()
                .editable()
                .sync(SyncTarget.UI)
                .validate(value -> value != null)
                .bind(() -> device.wiredEnabled(type, channel), value -> device.setWiredEnabled(type, channel, value));
            state.field(fields.wirelessEnabled().key())
                .persistent()
                .editable()
                .sync(SyncTarget.UI)
                .validate(value -> value != null)
                .bind(() -> device.wirelessEnabled(type, channel), value -> device.setWirelessEnabled(type, channel, value));
            state.field(fields.wiredMin().key())
                .persistent()
                .editable()
                .sync(SyncTarget.UI)
                .validate(value -> validMapping(type, value))
                .bind(() -> device.wiredMin(type, channel), value -> device.setWiredMin(type, channel, value));
            state.field(fields.wiredMax().key())
                .persistent()
                .editable()
                .sync(SyncTarget.UI)
                .validate(value -> validMapping(type, value))
                .bind(() -> device.wiredMax(type, channel), value -> device.setWiredMax(type, channel, value));
            state.field(fields.wirelessMin().key())
                .persistent()
                .editable()
                .sync(SyncTarget.UI)
                .validate(value -> validMapping(type, value))
                .bind(() -> device.wirelessMin(type, channel), value -> device.setWirelessMin(type, channel, value));
            state.field(fields.wirelessMax().key())
                .persistent()
                .editable()
                .sync(SyncTarget.UI)
                .validate(value -> validMapping(type, value))
                .bind(() -> device.wirelessMax(type, channel), value -> device.setWirelessMax(type, channel, value));
        }
    }

    /**
     * REAL bounds accept any finite number, such as -2.5. Every other type needs a whole redstone
     * level from 0 to 15, so 7.0 passes while 7.5 and 16.0 fail.
     */
    private static boolean validMapping(final DigitalToRedstoneConverterOutputType type, final Double value) {
        return value != null
            && Double.isFinite(value)
            && (type == DigitalToRedstoneConverterOutputType.REAL
                || (value >= 0.0 && value <= 15.0 && value == Math.rint(value)));
    }

    @Override
    public void defineCommands(final CommandRegistry commands) {
        commands.registerSetField(SET_DEVICE_NAME, DEVICE_NAME);
        for (final var channel : OUTPUT_CHANNELS) {
            for (final var field : channel.fields()) {
                registerCommand(commands, field);
            }
        }
    }

    /**
     * The type parameter ties command and key to the same T, which a Field<?> from fields() cannot
     * show by itself. Calling through this method captures the wildcard so registerSetField
     * type-checks.
     */
    private static <T> void registerCommand(final CommandRegistry commands, final Field<T> field) {
        commands.registerSetField(field.command(), field.key());
    }

    @Override
    public void defineRedstone(final RedstoneControlProxy.Builder redstone) {
        // Slots use the same 1-based channel numbers and names as OUTPUTS. The final copy gives
        // each callback a fixed channel, and values written to a slot are passed to
        // device.acceptRedstone with that channel.
        for (int channel = 1; channel <= OUTPUTS.size(); channel++) {
            final int selectedChannel = channel;
            final var name = DigitalToRedstoneConverterState.channelName(channel);
            redstone.doubleSlot(name, OUTPUTS.get(channel - 1), value -> device.acceptRedstone(selectedChannel, value))
                .label(name)
                .suggestedRange(0.0, 15.0);
        }
    }

    @Override
    public void defineUi(final UiSchema.Builder builder) {
        // Whatever the constructor's consumer adds becomes the layout, for example
        // defineConverterUi bound to a device.
        ui.accept(builder);
    }

    public static void defineConverterUi(final UiSchema.Builder ui, final DigitalToRedstoneConverterSettings device) {
        // The settings page holds the identity group with the device-name text field, which edits
        // through SET_DEVICE_NAME.
        ui.page("settings", SynaxisUiText.text("common.page.settings"))
            .group(
                "identity",
                SynaxisUiText.text("common.group.identity")
            );
        ui.text(DEVICE_NAME)
            .id("device_name")
            .label(SynaxisUiText.text("common.field.name"))
            .labelTooltipKey("common.field.device_name.label_tooltip")
            .valueTooltipKey("common.field.device_name.value_tooltip")
            .command(SET_DEVICE_NAME);

        // The output page gets one group per OUTPUT_CHANNELS entry, labelled with the channel
        // number as a translation argument. Each group holds a toggle plus minimum and maximum
        // numbers for the wired source, then the same for the wireless source.
        ui.page(OUTPUT_PAGE, text("page.redstone_output"));
        for (final var fields : OUTPUT_CHANNELS) {
            ui.group(
                fields.groupId(),
                Component.translatable(
                    "gui.control_engineering.dr_converter.output.channel",
                    fields.channel()
                )
            );
            ui.toggle(fields.wiredEnabled().key())
                .id(fields.wiredEnabled().uiId())
                .label(text("output." + fields.type().id() + ".wired"))
                .labelTooltip(text("output.wired.tooltip"))
                .valueTooltip(text("output.wired.enabled_tooltip"))
                .command(fields.wiredEnabled().command());
            numberUi(ui, fields.wiredMin(), "wired", "min");
            numberUi(ui, fields.wiredMax(), "wired", "max");

            ui.toggle(fields.wirelessEnabled().key())
                .id(fields.wirelessEnabled().uiId())
                .label(text("output." + fields.type().id() + ".wireless"))
                .labelTooltip(text("output.wireless.tooltip"))
                .valueTooltip(text("output.wireless.enabled_tooltip"))
                .command(fields.wirelessEnabled().command());
            numberUi(ui, fields.wirelessMin(), "wireless", "min");
            numberUi(ui, fields.wirelessMax(), "wireless", "max");
        }
        // Hands the output layout behaviour the same device whose fields were declared above.
        ui.behavior(context -> DigitalToRedstoneConverterOutputLayout.attach(context, device));
    }

    private static void numberUi(
        final UiSchema.Builder ui,
        final Field<Double> field,
        final String source,
        final String bound
    ) {
        final var number = ui.number(field.key())
            .id(field.uiId())
            .label(text("output." + source))
            .command(field.command());
        // BOOLEAN outputs show whole redstone levels limited to 0 to 15, with boolean-specific
        // tooltips. Other types show three decimals with no range, in line with the wider bounds
        // validMapping allows for REAL.
        if (field.type() == DigitalToRedstoneConverterOutputType.BOOLEAN) {
            number.range(0.0, 15.0)
                .format("%.0f")
                .valueTooltip(text("output.boolean." + source + "." + bound + "_tooltip"));
        } else {
            number.format("%.3f")
                .valueTooltip(text("output." + source + "." + bound + "_tooltip"));
        }
    }
}
