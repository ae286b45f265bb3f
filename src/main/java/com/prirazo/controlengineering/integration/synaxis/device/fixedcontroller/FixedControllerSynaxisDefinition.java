/*
 * Declares the state fields, set commands, permission policy, redstone input and UI hook for a
 * fixed controller device in the Synaxis network block-entity framework. Static StateKey and
 * CommandKey constants name each value under the control_engineering namespace. defineState binds
 * each field to getters and setters on the FixedControllerSettings given to the constructor, and
 * defineCommands registers a set command for each editable field declared here, paired with that
 * field. Runtime fields are read-only server values sent to the UI and, for some, the renderer.
 * Print-related fields and commands are added last by FixedControllerPrintDefinition, and
 * migrateSavedStepRate must run on a saved tag before state is loaded from it.
 */
package com.prirazo.controlengineering.integration.synaxis.device.fixedcontroller;

import com.prirazo.controlengineering.api.device.FixedControllerSettings;
import com.prirazo.controlengineering.component.controller.ControllerAppearance;
import com.prirazo.controlengineering.component.controller.RelativeAxis;
import com.prirazo.controlengineering.component.controller.RelativeAxisExternalInput;
import com.prirazo.controlengineering.component.controller.RelativeAxisInput;
import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntitySupport;
import com.verr1.synaxis.foundation.cimulink.core.CimulinkNames;
import com.verr1.synaxis.foundation.command.CommandKey;
import com.verr1.synaxis.foundation.command.CommandRegistry;
import com.verr1.synaxis.foundation.permission.PermissionPolicy;
import com.verr1.synaxis.foundation.redstone.RedstoneControlProxy;
import com.verr1.synaxis.foundation.state.StateKey;
import com.verr1.synaxis.foundation.state.StateSchema;
import com.verr1.synaxis.foundation.state.SyncApplyMode;
import com.verr1.synaxis.foundation.state.SyncTarget;
import com.verr1.synaxis.foundation.ui.UiSchema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class FixedControllerSynaxisDefinition implements NetworkBlockEntitySupport.Hooks {
    /**
     * Every key and command below gets its id here, as a "fixed_controller/..." path in the
     * control_engineering namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("control_engineering", path);
    }

    /**
     * Delegates entirely to CimulinkNames.requireNameOrDefault, which decides between value and
     * fallback.
     */
    public static String sanitizeDeviceName(String value, String fallback) {
        return CimulinkNames.requireNameOrDefault(value, fallback);
    }

    /**
     * Defaults to "Fixed Controller"; the validator in defineState rejects null and blank values,
     * so edits can never leave the name empty.
     */
    public static final StateKey<String> DEVICE_NAME =
            StateKey.string(id("fixed_controller/device_name"), "Fixed Controller");

    /**
     * Runtime value read from the controller; the empty default is not persisted since the field
     * is runtime-only.
     */
    public static final StateKey<String> PILOT_NAME =
            StateKey.string(id("fixed_controller/pilot_name"), "");

    public static final StateKey<Boolean> OCCUPIED =
            StateKey.bool(id("fixed_controller/occupied"), false);

    public static final StateKey<Boolean> ACCEPTING_INPUT =
            StateKey.bool(id("fixed_controller/accepting_input"), false);

    public static final StateKey<Boolean> SCREENS_ENABLED =
            StateKey.bool(id("fixed_controller/screens_enabled"), true);

    public static final StateKey<Boolean> ATTITUDE_ENABLED =
            StateKey.bool(id("fixed_controller/attitude_enabled"), true);

    public static final StateKey<Boolean> SYNC_WIRELESS_CHANNELS_ON_BIND =
            StateKey.bool(id("fixed_controller/sync_wireless_channels_on_bind"), false);

    public static final StateKey<Boolean> RELATIVE_ENABLED =
            StateKey.bool(id("fixed_controller/relative_enabled"), false);

    public static final StateKey<Boolean> RELATIVE_RESET_ON_DISCONNECT =
            StateKey.bool(id("fixed_controller/relative_reset_on_disconnect"), false);

    /**
     * The default of 1.0 lies inside the 0.0 to MAX_STEP_RATE range the field validator accepts.
     */
    public static final StateKey<Double> RELATIVE_STEP_RATE =
            StateKey.doubleKey(id("fixed_controller/relative_step_rate"), 1.0);

    public static final StateKey<String> RELATIVE_INCREASE_INPUT =
            StateKey.string(id("fixed_controller/relative_increase_input"), RelativeAxis.DEFAULT_INCREASE_INPUT);

    public static final StateKey<String> RELATIVE_DECREASE_INPUT =
            StateKey.string(id("fixed_controller/relative_decrease_input"), RelativeAxis.DEFAULT_DECREASE_INPUT);

    /**
     * Read-only output of the relative axis, taken from controller.relativeOutput and sent to both
     * UI and renderer.
     */
    public static final StateKey<Double> RELATIVE_VALUE =
            StateKey.doubleKey(id("fixed_controller/relative_value"), 0.0);

    /**
     * Slot name registered in defineRedstone; the state key below uses the same path suffix.
     */
    private static final String RELATIVE_INPUT_SLOT = "relative_in";

    /**
     * Backs only the redstone slot; values arriving there are forwarded to the
     * RelativeAxisExternalInput supplier.
     */
    private static final StateKey<Double> RELATIVE_INPUT =
            StateKey.doubleKey(id("fixed_controller/relative_in"), 0.0);

    /**
     * Ties one model offset axis (0, 1 or 2) to its field name, its state key and the set command
     * built from that key.
     */
    public record ModelOffsetField(int axis, String name, StateKey<Double> key, CommandKey<Double> command) {}

    /**
     * Builds three entries, one per axis; for example axis 1 gives name "model_offset_y", key
     * "fixed_controller/model_offset_y" and command "fixed_controller/set_model_offset_y".
     */
    private static List<ModelOffsetField> modelOffsets() {
        ArrayList<ModelOffsetField> fields = new ArrayList<>();
        for (int axis = 0; axis < 3; axis++) {
            String name = "model_offset_" + "xyz".charAt(axis);
            StateKey<Double> key = StateKey.doubleKey(id("fixed_controller/" + name), 0.0);
            fields.add(new ModelOffsetField(axis, name, key,
                    CommandKey.fromState(id("fixed_controller/set_" + name), key)));
        }
        // List.copyOf returns an unmodifiable list, so the shared constant cannot be changed after
        // class initialization.
        return List.copyOf(fields);
    }

    /**
     * Built once; defineState and defineCommands both iterate this list, so each offset field gets
     * its command.
     */
    public static final List<ModelOffsetField> MODEL_OFFSETS = modelOffsets();

    public static final StateKey<Boolean> HIDE_BODY =
            StateKey.bool(id("fixed_controller/hide_body"), false);

    /**
     * Caps a saved step rate above 5.0 at 5.0, so older saves fit the 0.0 to 5.0 range that the
     * RELATIVE_STEP_RATE field validates. TAG_ANY_NUMERIC matches any numeric NBT tag. For example, a
     * saved 8.0 becomes 5.0, while 3.0, negative values and non-finite values are left unchanged.
     * This only has an effect if it runs on the tag before the state fields are read from it.
     */
    public static void migrateSavedStepRate(CompoundTag tag) {
        // CompoundTag.getCompound returns an empty tag when a key is missing, so a tag with no
        // saved state makes the contains check fail and nothing is written.
        CompoundTag fields = tag.getCompound("synaxis_state").getCompound("fields");
        // Saved fields are keyed by the full resource location string of the state id.
        String key = RELATIVE_STEP_RATE.id().toString();
        if (fields.contains(key, Tag.TAG_ANY_NUMERIC)) {
            double rate = fields.getDouble(key);
            if (Double.isFinite(rate) && rate > RelativeAxis.MAX_STEP_RATE) {
                fields.putDouble(key, RelativeAxis.MAX_STEP_RATE);
            }
        }
    }

    /**
     * Each command is derived from its state key with CommandKey.fromState and is paired with that
     * same key again in defineCommands.
     */
    public static final CommandKey<String> SET_DEVICE_NAME =
            CommandKey.fromState(id("fixed_controller/set_device_name"), DEVICE_NAME);

    public static final CommandKey<Boolean> SET_SCREENS_ENABLED =
            CommandKey.fromState(id("fixed_controller/set_screens_enabled"), SCREENS_ENABLED);

    public static final CommandKey<Boolean> SET_ATTITUDE_ENABLED =
            CommandKey.fromState(id("fixed_controller/set_attitude_enabled"), ATTITUDE_ENABLED);

    public static final CommandKey<Boolean> SET_SYNC_WIRELESS_CHANNELS_ON_BIND =
            CommandKey.fromState(id("fixed_controller/set_sync_wireless_channels_on_bind"), SYNC_WIRELESS_CHANNELS_ON_BIND);

    public static final CommandKey<Boolean> SET_RELATIVE_ENABLED =
            CommandKey.fromState(id("fixed_controller/set_relative_enabled"), RELATIVE_ENABLED);

    public static final CommandKey<Boolean> SET_RELATIVE_RESET_ON_DISCONNECT =
            CommandKey.fromState(id("fixed_controller/set_relative_reset_on_disconnect"), RELATIVE_RESET_ON_DISCONNECT);

    public static final CommandKey<Double> SET_RELATIVE_STEP_RATE =
            CommandKey.fromState(id("fixed_controller/set_relative_step_rate"), RELATIVE_STEP_RATE);

    public static final CommandKey<String> SET_RELATIVE_INCREASE_INPUT =
            CommandKey.fromState(id("fixed_controller/set_relative_increase_input"), RELATIVE_INCREASE_INPUT);

    public static final CommandKey<String> SET_RELATIVE_DECREASE_INPUT =
            CommandKey.fromState(id("fixed_controller/set_relative_decrease_input"), RELATIVE_DECREASE_INPUT);

    public static final CommandKey<Boolean> SET_HIDE_BODY =
            CommandKey.fromState(id("fixed_controller/set_hide_body"), HIDE_BODY);

    /**
     * Must be non-null by the time defineState runs, because method references such as
     * controller::deviceName throw on a null receiver; the constructor does not check it.
     */
    private final FixedControllerSettings controller;
    /**
     * Setter for DEVICE_NAME, used in place of a controller method.
     */
    private final Consumer<String> applyDeviceName;
    private final Consumer<UiSchema.Builder> uiDeclaration;
    /**
     * Read on each call, so definePermissions returns the policy current at that moment rather
     * than one captured at construction.
     */
    private final Supplier<PermissionPolicy> permissions;
    /**
     * Read each time a redstone value arrives, so the target can change after construction.
     */
    private final Supplier<RelativeAxisExternalInput> relativeInput;

    public FixedControllerSynaxisDefinition(
            FixedControllerSettings controller,
            Consumer<String> applyDeviceName,
            Consumer<UiSchema.Builder> uiDeclaration,
            Supplier<PermissionPolicy> permissions,
            Supplier<RelativeAxisExternalInput> relativeInput
    ) {
        this.controller = controller;
        this.applyDeviceName = applyDeviceName;
        // Only these three arguments fail fast on null; controller and applyDeviceName are stored
        // unchecked.
        this.uiDeclaration = Objects.requireNonNull(uiDeclaration, "uiDeclaration");
        this.permissions = Objects.requireNonNull(permissions, "permissions");
        this.relativeInput = Objects.requireNonNull(relativeInput, "relativeInput");
    }

    @Override
    public void defineState(StateSchema.Builder builder) {
        // Persistent editable fields pair a validator with a getter and setter on the controller;
        // this one writes through applyDeviceName, and its validator rejects null, empty and
        // whitespace-only names.
        builder.field(DEVICE_NAME)
                .persistent()
                .editable()
                .sync(SyncTarget.UI)
                .validate(value -> value != null && !value.isBlank())
                .bind(controller::deviceName, applyDeviceName);

        // Runtime, serverOnly fields such as this one, OCCUPIED, ACCEPTING_INPUT and
        // RELATIVE_VALUE are read-only from a controller getter and use REPLICA_ONLY sync apply.
        builder.field(PILOT_NAME)
                .runtime()
                .serverOnly()
                .sync(SyncTarget.UI)
                .syncApply(SyncApplyMode.REPLICA_ONLY)
                .readOnly(controller::pilotName);

        builder.field(OCCUPIED)
                .runtime()
                .serverOnly()
                .sync(SyncTarget.UI)
                .syncApply(SyncApplyMode.REPLICA_ONLY)
                .readOnly(controller::controllerOccupied);

        // The value comes from controller.linked, not from a getter named for accepting input.
        builder.field(ACCEPTING_INPUT)
                .runtime()
                .serverOnly()
                .sync(SyncTarget.UI)
                .syncApply(SyncApplyMode.REPLICA_ONLY)
                .readOnly(controller::linked);

        // SyncTarget.RENDER is added for screens, attitude, relative enabled, relative value, the
        // model offsets and hide body; the other fields sync to the UI only.
        builder.field(SCREENS_ENABLED)
                .persistent()
                .editable()
                .sync(SyncTarget.UI, SyncTarget.RENDER)
                .validate(value -> value != null)
                .bind(controller::screensEnabled, controller::setScreensEnabled);

        builder.field(ATTITUDE_ENABLED)
                .persistent()
                .editable()
                .sync(SyncTarget.UI, SyncTarget.RENDER)
                .validate(value -> value != null)
                .bind(controller::attitudeEnabled, controller::setAttitudeEnabled);

        builder.field(SYNC_WIRELESS_CHANNELS_ON_BIND)
                .persistent()
                .editable()
                .sync(SyncTarget.UI)
                .validate(value -> value != null)
                .bind(controller::syncWirelessChannelsOnBind, controller::setSyncWirelessChannelsOnBind);

        builder.field(RELATIVE_ENABLED)
                .persistent()
                .editable()
                .sync(SyncTarget.UI, SyncTarget.RENDER)
                .validate(value -> value != null)
                .bind(controller::relativeEnabled, controller::setRelativeEnabled);

        builder.field(RELATIVE_RESET_ON_DISCONNECT)
                .persistent()
                .editable()
                .sync(SyncTarget.UI)
                .validate(value -> value != null)
                .bind(controller::relativeResetOnDisconnect, controller::setRelativeResetOnDisconnect);

        // The range is inclusive and matches the cap in migrateSavedStepRate: 5.0 passes, while
        // 5.01 and -0.1 are rejected, and NaN or infinity fail the isFinite check first.
        builder.field(RELATIVE_STEP_RATE)
                .persistent()
                .editable()
                .sync(SyncTarget.UI)
                .validate(value -> value != null && Double.isFinite(value)
                        && value >= 0.0 && value <= RelativeAxis.MAX_STEP_RATE)
                .bind(controller::relativeStepRate, controller::setRelativeStepRate);

        builder.field(RELATIVE_VALUE)
                .runtime()
                .serverOnly()
                .sync(SyncTarget.UI, SyncTarget.RENDER)
                .syncApply(SyncApplyMode.REPLICA_ONLY)
                .readOnly(controller::relativeOutput);

        // Increase and decrease input names both go through RelativeAxisInput.isValid; their
        // defaults come from RelativeAxis.
        builder.field(RELATIVE_INCREASE_INPUT)
                .persistent()
                .editable()
                .sync(SyncTarget.UI)
                .validate(RelativeAxisInput::isValid)
                .bind(controller::relativeIncreaseInput, controller::setRelativeIncreaseInput);

        builder.field(RELATIVE_DECREASE_INPUT)
                .persistent()
                .editable()
                .sync(SyncTarget.UI)
                .validate(RelativeAxisInput::isValid)
                .bind(controller::relativeDecreaseInput, controller::setRelativeDecreaseInput);

        // Each lambda captures its own field record, so every key reads and writes
        // controller.modelOffset at its own axis; model_offset_z uses axis 2.
        for (ModelOffsetField field : MODEL_OFFSETS) {
            builder.field(field.key())
                    .persistent()
                    .editable()
                    .sync(SyncTarget.UI, SyncTarget.RENDER)
                    .validate(value -> value != null && ControllerAppearance.validOffset(value))
                    .bind(() -> controller.modelOffset(field.axis()),
                            value -> controller.setModelOffset(field.axis(), value));
        }

        builder.field(HIDE_BODY)
                .persistent()
                .editable()
                .sync(SyncTarget.UI, SyncTarget.RENDER)
                .validate(value -> value != null)
                .bind(controller::hideBody, controller::setHideBody);

        // Print fields are added after all of the controller's own fields, and defineCommands
        // calls the matching print method at its end.
        FixedControllerPrintDefinition.defineState(builder, controller);
    }

    @Override
    public void defineCommands(CommandRegistry commands) {
        // Each registerSetField pairs a command with the state field it writes, so writes go
        // through that field's validator and setter.
        commands.registerSetField(SET_DEVICE_NAME, DEVICE_NAME);
        commands.registerSetField(SET_SCREENS_ENABLED, SCREENS_ENABLED);
        commands.registerSetField(SET_ATTITUDE_ENABLED, ATTITUDE_ENABLED);
        commands.registerSetField(SET_SYNC_WIRELESS_CHANNELS_ON_BIND, SYNC_WIRELESS_CHANNELS_ON_BIND);
        commands.registerSetField(SET_RELATIVE_ENABLED, RELATIVE_ENABLED);
        commands.registerSetField(SET_RELATIVE_RESET_ON_DISCONNECT, RELATIVE_RESET_ON_DISCONNECT);
        commands.registerSetField(SET_RELATIVE_STEP_RATE, RELATIVE_STEP_RATE);
        commands.registerSetField(SET_RELATIVE_INCREASE_INPUT, RELATIVE_INCREASE_INPUT);
        commands.registerSetField(SET_RELATIVE_DECREASE_INPUT, RELATIVE_DECREASE_INPUT);
        // The offset commands come from MODEL_OFFSETS, so all three axes are registered with their
        // own keys.
        for (ModelOffsetField field : MODEL_OFFSETS) {
            commands.registerSetField(field.command(), field.key());
        }
        commands.registerSetField(SET_HIDE_BODY, HIDE_BODY);
        FixedControllerPrintDefinition.defineCommands(commands);
    }

    @Override
    public PermissionPolicy definePermissions() {
        // The supplier is read on every call, and a null policy throws NullPointerException here.
        return Objects.requireNonNull(permissions.get());
    }

    @Override
    public void defineRedstone(RedstoneControlProxy.Builder redstone) {
        // Values on slot "relative_in" go to setRedstoneInput on whatever relativeInput supplies
        // at that moment; the -1.0 to 1.0 range is attached as a suggestion, and this code does
        // not clamp values.
        redstone.doubleSlot(RELATIVE_INPUT_SLOT, RELATIVE_INPUT, value -> relativeInput.get().setRedstoneInput(value))
                .label(Component.translatable("gui.control_engineering.relative.external_input"))
                .suggestedRange(-1.0, 1.0);
    }

    @Override
    public void defineUi(UiSchema.Builder ui) {
        // The UI layout comes wholly from the consumer passed to the constructor.
        uiDeclaration.accept(ui);
    }
}
