/*
 * Builds one fixed table of print-line fields per controller channel, pairing each field's state
 * key with a "set" command under ids numbered by the one-based channel. defineState binds every
 * key to the controller's ControllerPrintConfiguration with validation, persistence and UI sync.
 * defineCommands registers a set-field command for each key, and defineUi lays out one widget
 * group per channel on the printing page. All three walk the same LINES list, so a field added to
 * LineFields also needs wiring in fields(), createLines and each define method.
 */
package com.prirazo.controlengineering.integration.synaxis.device.fixedcontroller;

import com.prirazo.controlengineering.api.device.FixedControllerSettings;
import com.prirazo.controlengineering.component.controller.ControllerPrintConfiguration;
import com.prirazo.controlengineering.ui.device.fixedcontroller.FixedControllerPrintLayout;
import com.verr1.synaxis.foundation.command.CommandKey;
import com.verr1.synaxis.foundation.command.CommandRegistry;
import com.verr1.synaxis.foundation.state.StateKey;
import com.verr1.synaxis.foundation.state.StateSchema;
import com.verr1.synaxis.foundation.state.SyncTarget;
import com.verr1.synaxis.foundation.ui.OptionSet;
import com.verr1.synaxis.foundation.ui.UiSchema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class FixedControllerPrintDefinition
{
    /**
     * Page id shared by defineUi's page declaration; other code can refer to the printing page
     * through it.
     */
    public static final String PAGE = "printing";
    /**
     * Built once when the class loads and held as an unmodifiable list, in channel order from 0 to
     * CHANNEL_COUNT - 1.
     */
    public static final List<LineFields> LINES = createLines();

    private FixedControllerPrintDefinition() {}

    /**
     * Channel is zero-based here; only the generated ids and labels shift it to one-based.
     */
    public record Field<T>(int channel, String name, StateKey<T> key, CommandKey<T> command)
    {
        /**
         * Adds one to the channel, so channel 0 with name "scale" gives "printing_1_scale".
         */
        public String uiId()
        {
            return "printing_" + (channel + 1) + "_" + name;
        }
    }

    /**
     * One entry per channel, holding the nine configurable properties of that channel's printed
     * line.
     */
    public record LineFields(
            int channel,
            Field<String> prefix,
            Field<String> suffix,
            Field<String> dataType,
            Field<Double> offsetX,
            Field<Double> offsetY,
            Field<String> alignment,
            Field<Double> scale,
            Field<String> color,
            Field<Boolean> enabled
    )
    {
        /**
         * Uses the one-based channel, so channel 2 yields "line_3", matching the group title shown
         * in defineUi.
         */
        public String groupId()
        {
            return "line_" + (channel + 1);
        }

        /**
         * Lists the nine fields in the constructor's order; defineCommands relies on it to
         * register every command, so a new component must be added here too.
         */
        public List<Field<?>> fields()
        {
            return List.of(prefix, suffix, dataType, offsetX, offsetY, alignment, scale, color, enabled);
        }
    }

    /**
     * Defaults per channel are empty prefix and suffix, data type "real", zero offsets, "center"
     * alignment, scale 1.0, the given colour string and disabled.
     */
    private static List<LineFields> createLines()
    {
        List<LineFields> lines = new ArrayList<>();
        for (int channel = 0; channel < ControllerPrintConfiguration.CHANNEL_COUNT; channel++)
        {
            lines.add(new LineFields(
                    channel,
                    stringField(channel, "prefix", ""),
                    stringField(channel, "suffix", ""),
                    stringField(channel, "data_type", "real"),
                    doubleField(channel, "offset_x", 0.0),
                    doubleField(channel, "offset_y", 0.0),
                    stringField(channel, "alignment", "center"),
                    doubleField(channel, "scale", 1.0),
                    stringField(channel, "color", "#02ff00"),
                    boolField(channel, "enabled", false)
            ));
        }
        // Copying makes the table unmodifiable, so callers cannot add or drop channels after load.
        return List.copyOf(lines);
    }

    /**
     * State and command ids share one path and differ only by the "set_" prefix, e.g. channel 0
     * "prefix" gives ".../printing/1/prefix" and ".../printing/1/set_prefix".
     */
    private static Field<String> stringField(int channel, String name, String fallback)
    {
        StateKey<String> key = StateKey.string(id(channel, name), fallback);
        return new Field<>(channel, name, key, CommandKey.fromState(id(channel, "set_" + name), key));
    }

    private static Field<Double> doubleField(int channel, String name, double fallback)
    {
        StateKey<Double> key = StateKey.doubleKey(id(channel, name), fallback);
        return new Field<>(channel, name, key, CommandKey.fromState(id(channel, "set_" + name), key));
    }

    private static Field<Boolean> boolField(int channel, String name, boolean fallback)
    {
        StateKey<Boolean> key = StateKey.bool(id(channel, name), fallback);
        return new Field<>(channel, name, key, CommandKey.fromState(id(channel, "set_" + name), key));
    }

    /**
     * Field names here are lowercase with underscores, which keeps the path valid for a
     * ResourceLocation; a name with other characters could make construction fail.
     */
    private static ResourceLocation id(int channel, String name)
    {
        return ResourceLocation.fromNamespaceAndPath(
                "control_engineering",
                "fixed_controller/printing/" + (channel + 1) + "/" + name
        );
    }

    /**
     * Every label, tooltip and option caption in defineUi resolves through this one translation
     * prefix.
     */
    public static Component text(String key)
    {
        return Component.translatable("gui.control_engineering.printing." + key);
    }

    /**
     * Getters and setters close over the single printing configuration fetched once and the loop's
     * channel, so each bound field reads and writes only its own line; rejected values stop at the
     * ControllerPrintConfiguration validators.
     */
    public static void defineState(StateSchema.Builder builder, FixedControllerSettings controller)
    {
        ControllerPrintConfiguration printing = controller.printing();
        for (LineFields line : LINES)
        {
            int channel = line.channel();
            builder.field(line.prefix().key()).persistent().editable().sync(SyncTarget.UI)
                    .validate(ControllerPrintConfiguration::validText)
                    .bind(() -> printing.line(channel).prefix(), value -> printing.setPrefix(channel, value));
            builder.field(line.suffix().key()).persistent().editable().sync(SyncTarget.UI)
                    .validate(ControllerPrintConfiguration::validText)
                    .bind(() -> printing.line(channel).suffix(), value -> printing.setSuffix(channel, value));
            builder.field(line.dataType().key()).persistent().editable().sync(SyncTarget.UI)
                    .validate(ControllerPrintConfiguration::validDataType)
                    .bind(() -> printing.line(channel).dataType(), value -> printing.setDataType(channel, value));
            builder.field(line.offsetX().key()).persistent().editable().sync(SyncTarget.UI)
                    .validate(ControllerPrintConfiguration::validOffset)
                    .bind(() -> printing.line(channel).offsetX(), value -> printing.setOffsetX(channel, value));
            builder.field(line.offsetY().key()).persistent().editable().sync(SyncTarget.UI)
                    .validate(ControllerPrintConfiguration::validOffset)
                    .bind(() -> printing.line(channel).offsetY(), value -> printing.setOffsetY(channel, value));
            builder.field(line.alignment().key()).persistent().editable().sync(SyncTarget.UI)
                    .validate(ControllerPrintConfiguration::validAlignment)
                    .bind(() -> printing.line(channel).alignment(), value -> printing.setAlignment(channel, value));
            builder.field(line.scale().key()).persistent().editable().sync(SyncTarget.UI)
                    .validate(ControllerPrintConfiguration::validScale)
                    .bind(() -> printing.line(channel).scale(), value -> printing.setScale(channel, value));
            builder.field(line.color().key()).persistent().editable().sync(SyncTarget.UI)
                    .validate(ControllerPrintConfiguration::validColor)
                    .bind(() -> printing.line(channel).color(), value -> printing.setColor(channel, value));
        }
        // Enabled flags are registered in a second pass, after the text, type, offset, alignment,
        // scale and colour fields of every channel; their only check is that the value is not
        // null.
        for (LineFields line : LINES)
        {
            int channel = line.channel();
            builder.field(line.enabled().key()).persistent().editable().sync(SyncTarget.UI)
                    .validate(value -> value != null)
                    .bind(() -> printing.line(channel).enabled(), value -> printing.setEnabled(channel, value));
        }
    }

    /**
     * Walks fields() of every line, so each channel gets nine commands, including the enabled flag
     * defined in the separate loop above.
     */
    public static void defineCommands(CommandRegistry commands)
    {
        for (LineFields line : LINES)
        {
            for (Field<?> field : line.fields())
            {
                registerCommand(commands, field);
            }
        }
    }

    /**
     * Generic helper captures the wildcard so the command and state key are passed with the same
     * type T.
     */
    private static <T> void registerCommand(CommandRegistry commands, Field<T> field)
    {
        commands.registerSetField(field.command(), field.key());
    }

    /**
     * The controller is only checked for null here; widgets reach its values through the state
     * keys bound in defineState.
     */
    public static void defineUi(UiSchema.Builder ui, FixedControllerSettings controller)
    {
        Objects.requireNonNull(controller, "controller");
        // Option values must be accepted by the matching validators in defineState, or a chosen
        // option would be rejected when set.
        OptionSet<String> types = OptionSet.of(String.class, List.of("boolean", "real", "vec3", "quaternion"), value -> text("type." + value));
        OptionSet<String> alignments = OptionSet.of(String.class, List.of("left", "center", "right"), value -> text("alignment." + value));

        ui.page(PAGE, text("page"));
        for (LineFields line : LINES)
        {
            // The title receives the one-based channel number as its translation argument.
            ui.group(line.groupId(), Component.translatable("gui.control_engineering.printing.channel", line.channel() + 1));
            // The toggle is placed first in each group even though its state field is registered
            // last.
            ui.toggle(line.enabled().key()).id(line.enabled().uiId()).label(text("enabled")).labelTooltip(text("enabled.tooltip")).valueTooltip(text("enabled.value_tooltip")).command(line.enabled().command());
            ui.text(line.prefix().key()).id(line.prefix().uiId()).label(text("prefix")).labelTooltip(text("text.tooltip")).valueTooltip(text("text.value_tooltip")).command(line.prefix().command());
            ui.text(line.suffix().key()).id(line.suffix().uiId()).label(text("suffix")).labelTooltip(text("text.tooltip")).valueTooltip(text("text.value_tooltip")).command(line.suffix().command());
            ui.option(line.dataType().key(), types).id(line.dataType().uiId()).label(text("data_type")).labelTooltip(text("data_type.tooltip")).valueTooltip(text("data_type.tooltip")).command(line.dataType().command());
            // Range is symmetric around zero at plus or minus MAX_OFFSET and shown with three
            // decimals; the Y offset below uses the same bounds.
            ui.number(line.offsetX().key()).id(line.offsetX().uiId()).label(text("offset_x")).labelTooltip(text("offset_x.tooltip")).valueTooltip(text("offset_x.value_tooltip")).range(-ControllerPrintConfiguration.MAX_OFFSET, ControllerPrintConfiguration.MAX_OFFSET).format("%.3f").command(line.offsetX().command());
            ui.number(line.offsetY().key()).id(line.offsetY().uiId()).label(text("offset_y")).labelTooltip(text("offset_y.tooltip")).valueTooltip(text("offset_y.value_tooltip")).range(-ControllerPrintConfiguration.MAX_OFFSET, ControllerPrintConfiguration.MAX_OFFSET).format("%.3f").command(line.offsetY().command());
            ui.option(line.alignment().key(), alignments).id(line.alignment().uiId()).label(text("alignment")).labelTooltip(text("alignment.tooltip")).valueTooltip(text("alignment.tooltip")).command(line.alignment().command());
            // Scale is bounded by MIN_SCALE and MAX_SCALE and shown with two decimals.
            ui.number(line.scale().key()).id(line.scale().uiId()).label(text("scale")).labelTooltip(text("scale.tooltip")).valueTooltip(text("scale.value_tooltip")).range(ControllerPrintConfiguration.MIN_SCALE, ControllerPrintConfiguration.MAX_SCALE).format("%.2f").command(line.scale().command());
            // Colour is edited as free text, so its format is enforced only by validColor in the
            // state definition.
            ui.text(line.color().key()).id(line.color().uiId()).label(text("color")).labelTooltip(text("color.tooltip")).valueTooltip(text("color.value_tooltip")).command(line.color().command());
        }
        // The layout behaviour is attached once, after every channel group has been declared.
        ui.behavior(FixedControllerPrintLayout::attach);
    }
}
