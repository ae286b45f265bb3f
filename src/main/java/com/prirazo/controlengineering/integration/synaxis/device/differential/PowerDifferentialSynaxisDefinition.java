/*
 * Declares how a power differential appears to Synaxis: its name, ratio-mode flag and four target
 * values as persistent, UI-synced state bound to the Device, a set command for each, a redstone
 * slot per target, and a settings page. Each Input constant derives its state key and set command
 * from its port string, so state, commands, redstone and UI for a target all share one key and id.
 * Input.apply is the shared clamp-and-write path, used by the redstone slots here and by the plant
 * port's inputs. Every resource id sits under the control_engineering namespace with a
 * power_differential/ prefix.
 */
package com.prirazo.controlengineering.integration.synaxis.device.differential;

import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntityAccess;
import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntitySupport;
import com.verr1.synaxis.foundation.command.CommandKey;
import com.verr1.synaxis.foundation.command.CommandRegistry;
import com.verr1.synaxis.foundation.redstone.RedstoneControlProxy;
import com.verr1.synaxis.foundation.state.StateKey;
import com.verr1.synaxis.foundation.state.StateSchema;
import com.verr1.synaxis.foundation.state.SyncTarget;
import com.verr1.synaxis.foundation.ui.SynaxisUiText;
import com.verr1.synaxis.foundation.ui.UiSchema;
import com.verr1.synaxis.foundation.ui.ldlib.LdLibUiBehaviors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Synaxis state, commands, redstone slots and UI for a power differential.
 */
public final class PowerDifferentialSynaxisDefinition implements NetworkBlockEntitySupport.Hooks {
    public static final String DEFAULT_DEVICE_NAME = "Power Differential";
    public static final StateKey<String> DEVICE_NAME = StateKey.string(id("device_name"), DEFAULT_DEVICE_NAME);
    public static final StateKey<Boolean> RATIO_MODE = StateKey.bool(id("ratio_mode"), false);
    private static final CommandKey<String> SET_DEVICE_NAME =
            CommandKey.fromState(id("set_device_name"), DEVICE_NAME);
    private static final CommandKey<Boolean> SET_RATIO_MODE =
            CommandKey.fromState(id("set_ratio_mode"), RATIO_MODE);

    public enum Input {
        /**
         * Speed targets are limited to ±256 and shown in RPM, ratio targets to ±2. The left flag
         * marks which side of the differential a constant drives.
         */
        LEFT_SPEED("target_speed_left", 256, false, true),
        LEFT_RATIO("target_ratio_left", 2, true, true),
        RIGHT_SPEED("target_speed_right", 256, false, false),
        RIGHT_RATIO("target_ratio_right", 2, true, false);

        private final String port;
        private final double max;
        private final boolean ratio;
        private final boolean left;
        private final StateKey<Double> key;
        private final CommandKey<Double> command;

        Input(String port, double max, boolean ratio, boolean left) {
            this.port = port;
            this.max = max;
            this.ratio = ratio;
            this.left = left;
            // For target_speed_left the key becomes
            // control_engineering:power_differential/target_speed_left with a default of 0.0, and
            // the command id becomes power_differential/set_target_speed_left.
            this.key = StateKey.doubleKey(id(port), 0.0);
            this.command = CommandKey.fromState(id("set_" + port), key);
        }

        public String port() {
            return port;
        }

        public double max() {
            return max;
        }

        public boolean ratio() {
            return ratio;
        }

        public boolean left() {
            return left;
        }

        public StateKey<Double> key() {
            return key;
        }

        void apply(Device device, double value) {
            // Non-finite values are dropped. Finite values are clamped to ±max, so 300 on
            // LEFT_SPEED becomes 256 and -5 on LEFT_RATIO becomes -2.
            if (!Double.isFinite(value)) return;
            double limited = Math.clamp(value, -max, max);
            // The state is written only when the clamped value differs from the device's current
            // target, which skips redundant state writes.
            if (device.target(this) != limited) device.setState(key, limited);
        }
    }

    /** Operations the owning block entity provides. */
    public interface Device extends NetworkBlockEntityAccess {
        String deviceName();

        void setDeviceName(String name);

        boolean ratioMode();

        void setRatioMode(boolean ratioMode);

        double target(Input input);

        void setTarget(Input input, double value);
    }

    /**
     * This is the device every state binding, redstone callback and apply call in this definition
     * reads and writes.
     */
    private final Device device;

    public PowerDifferentialSynaxisDefinition(Device device) {
        this.device = device;
    }

    @Override
    public void defineState(StateSchema.Builder state) {
        // Validation rejects null or blank names.
        state.field(DEVICE_NAME).persistent().editable().sync(SyncTarget.UI)
                .validate(value -> value != null && !value.isBlank())
                .bind(device::deviceName, device::setDeviceName);
        state.field(RATIO_MODE).persistent().editable().sync(SyncTarget.UI)
                .bind(device::ratioMode, device::setRatioMode);
        for (Input input : Input.values()) {
            state.field(input.key).persistent().editable().sync(SyncTarget.UI)
                    .validate(value -> value != null && Double.isFinite(value) && Math.abs(value) <= input.max)
                    .bind(() -> device.target(input), value -> device.setTarget(input, value));
        }
    }

    @Override
    public void defineCommands(CommandRegistry commands) {
        commands.registerSetField(SET_DEVICE_NAME, DEVICE_NAME);
        commands.registerSetField(SET_RATIO_MODE, RATIO_MODE);
        for (Input input : Input.values()) commands.registerSetField(input.command, input.key);
    }

    @Override
    public void defineRedstone(RedstoneControlProxy.Builder redstone) {
        for (Input input : Input.values()) {
            // Redstone values are routed through apply, so they are clamped instead of rejected.
            // The suggested range mirrors ±max.
            redstone.doubleSlot(input.port, input.key, value -> input.apply(device, value))
                    .label(text(input.port))
                    .suggestedRange(-input.max, input.max);
        }
    }

    @Override
    public void defineUi(UiSchema.Builder ui) {
        ui.pageKey("settings", "common.page.settings").groupKey("identity", "common.group.identity");
        ui.text(DEVICE_NAME).id("device_name")
                .label(SynaxisUiText.text("common.field.name"))
                .labelTooltipKey("common.field.device_name.label_tooltip")
                .valueTooltipKey("common.field.device_name.value_tooltip")
                .command(SET_DEVICE_NAME);
        ui.toggle(RATIO_MODE).id("ratio_mode").label(text("ratio_mode"))
                .labelTooltip(text("ratio_mode.tooltip")).valueTooltip(text("ratio_mode.tooltip"))
                .command(SET_RATIO_MODE);
        for (Input input : Input.values()) {
            // The field id is the port string, which the showWhen behaviors below use to pick
            // fields.
            var field = ui.number(input.key).id(input.port)
                    .label(text(input.port))
                    .range(-input.max, input.max)
                    .format("%.3f")
                    .command(input.command);
            // Only speed fields get the RPM unit; ratio fields are shown without a unit.
            if (!input.ratio) field.unit("RPM");
        }
        // Speed fields are shown outside ratio mode, ratio fields only in ratio mode.
        ui.behavior(LdLibUiBehaviors.showWhen(RATIO_MODE, ratio -> !ratio, Input.LEFT_SPEED.port, Input.RIGHT_SPEED.port));
        ui.behavior(LdLibUiBehaviors.showWhen(RATIO_MODE, ratio -> ratio, Input.LEFT_RATIO.port, Input.RIGHT_RATIO.port));
    }

    private static ResourceLocation id(String path) {
        // For example, id("ratio_mode") gives control_engineering:power_differential/ratio_mode.
        return ResourceLocation.fromNamespaceAndPath("control_engineering", "power_differential/" + path);
    }

    private static Component text(String field) {
        // For example, target_speed_left maps to the translation key
        // gui.control_engineering.power_differential.target_speed_left.
        return Component.translatable("gui.control_engineering.power_differential." + field);
    }
}
