/*
 * Describes a thrust core device to the Synaxis framework: its state fields, the commands that
 * change them, its redstone inputs and its UI. Each field gets a static StateKey, and most get a
 * matching set command built from that key with CommandKey.fromState. Repeated x/y/z and
 * horizontal/vertical fields are generated in loops as small records. An instance wraps a
 * ThrustCoreSettings and a UI callback. Its hook methods bind every key to getter/setter pairs on
 * that device, register the commands against the same keys, expose three doubles to redstone and
 * hand UI layout to the callback.
 */
package com.prirazo.controlengineering.integration.synaxis.device.thrustcore;

import com.prirazo.controlengineering.api.device.ThrustCoreSettings;
import com.prirazo.controlengineering.api.device.ThrustCoreView;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreAfterburnerColor;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreAfterburnerInterior;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreNozzleAppearance;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreNozzleMotion;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreNozzleStyle;
import com.prirazo.controlengineering.component.thrustcore.sound.ThrustCoreSoundSettings;
import com.prirazo.controlengineering.integration.synaxis.state.SynaxisCommands;
import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntitySupport;
import com.verr1.synaxis.foundation.command.CommandContext;
import com.verr1.synaxis.foundation.command.CommandKey;
import com.verr1.synaxis.foundation.command.CommandRegistry;
import com.verr1.synaxis.foundation.redstone.RedstoneControlProxy;
import com.verr1.synaxis.foundation.state.StateKey;
import com.verr1.synaxis.foundation.state.StateSchema;
import com.verr1.synaxis.foundation.state.SynaxisCodecs;
import com.verr1.synaxis.foundation.state.SyncApplyMode;
import com.verr1.synaxis.foundation.state.SyncTarget;
import com.verr1.synaxis.foundation.ui.UiSchema;
import com.verr1.synaxis.foundation.ui.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Implements the network block entity hooks; all four define methods read the shared static keys,
 * and every binding goes through the single device held by the instance.
 */
public final class ThrustCoreSynaxisDefinition implements NetworkBlockEntitySupport.Hooks {
    /**
     * The default name is "Thrust Core"; defineState rejects a null or blank replacement, so "   "
     * is refused.
     */
    public static final StateKey<String> DEVICE_NAME =
        StateKey.string(id("device_name"), "Thrust Core");
    /**
     * Thrust and the two angles are runtime fields, not persistent ones; they are editable,
     * throttled and synced to both render and UI, and each is also a redstone slot.
     */
    public static final StateKey<Double> THRUST = StateKey.doubleKey(id("thrust"), 0.0);
    public static final StateKey<Double> HORIZONTAL_ANGLE =
        StateKey.doubleKey(id("horizontal_angle"), 0.0);
    public static final StateKey<Double> VERTICAL_ANGLE =
        StateKey.doubleKey(id("vertical_angle"), 0.0);
    /**
     * Vectoring is exposed for display only: defineState binds just a getter, and no set command
     * exists for it.
     */
    public static final StateKey<Boolean> VECTORING_ENABLED =
        StateKey.bool(id("vectoring_enabled"), true);
    public static final StateKey<Boolean> VISUALIZE_THRUST_CENTER =
        StateKey.bool(id("visualize_thrust_center"), false);
    /**
     * Each set command here is derived from its state key, and defineCommands pairs the same two
     * with registerSetField, so a renamed key needs both places kept in step.
     */
    public static final CommandKey<String> SET_DEVICE_NAME =
        CommandKey.fromState(id("set_device_name"), DEVICE_NAME);
    public static final CommandKey<Double> SET_THRUST =
        CommandKey.fromState(id("set_thrust"), THRUST);
    public static final CommandKey<Double> SET_HORIZONTAL_ANGLE =
        CommandKey.fromState(id("set_horizontal_angle"), HORIZONTAL_ANGLE);
    public static final CommandKey<Double> SET_VERTICAL_ANGLE =
        CommandKey.fromState(id("set_vertical_angle"), VERTICAL_ANGLE);
    public static final CommandKey<Boolean> SET_VISUALIZE_THRUST_CENTER =
            CommandKey.fromState(id("set_visualize_thrust_center"), VISUALIZE_THRUST_CENTER);
    /**
     * Six entries in a fixed order: self x, y, z, then companion x, y, z. The trim command relies
     * on index 0 being the self_offset_x key.
     */
    public static final List<OffsetField> OFFSETS = offsets();
    /**
     * Three entries for the nozzle's x, y and z offset, indexed by axis 0 to 2.
     */
    public static final List<NozzleOffsetField> NOZZLE_OFFSETS = nozzleOffsets();

    /**
     * Defaults to the motion class's constant; values are accepted only when
     * ThrustCoreNozzleMotion.validAfterburnerPoint allows them.
     */
    public static final StateKey<Double> AFTERBURNER_POINT =
            StateKey.doubleKey(id("afterburner_point"), ThrustCoreNozzleMotion.DEFAULT_AFTERBURNER_POINT);
    public static final CommandKey<Double> SET_AFTERBURNER_POINT =
            CommandKey.fromState(id("set_afterburner_point"), AFTERBURNER_POINT);

    public static final StateKey<Double> NOZZLE_SCALE =
            StateKey.doubleKey(id("nozzle_scale"), ThrustCoreNozzleAppearance.DEFAULT_SCALE);
    public static final CommandKey<Double> SET_NOZZLE_SCALE =
            CommandKey.fromState(id("set_nozzle_scale"), NOZZLE_SCALE);
    /**
     * Two entries: axis 0 is the horizontal limit and axis 1 the vertical one, both defaulting to
     * the appearance class's angle limit.
     */
    public static final List<NozzleAngleLimitField> NOZZLE_ANGLE_LIMITS = nozzleAngleLimits();

    public static final StateKey<Boolean> AFTERBURNER_ENABLED =
            StateKey.bool(id("afterburner_enabled"), true);
    public static final CommandKey<Boolean> SET_AFTERBURNER_ENABLED =
            CommandKey.fromState(id("set_afterburner_enabled"), AFTERBURNER_ENABLED);

    /**
     * Stored as a plain string, "mixed" by default; ThrustCoreAfterburnerColor.valid decides which
     * strings are accepted.
     */
    public static final StateKey<String> AFTERBURNER_COLOR =
            StateKey.string(id("afterburner_color"), "mixed");
    public static final CommandKey<String> SET_AFTERBURNER_COLOR =
            CommandKey.fromState(id("set_afterburner_color"), AFTERBURNER_COLOR);

    public static final StateKey<Double> AFTERBURNER_STRETCH =
            StateKey.doubleKey(id("afterburner_stretch"), ThrustCoreNozzleAppearance.DEFAULT_STRETCH);
    public static final CommandKey<Double> SET_AFTERBURNER_STRETCH =
            CommandKey.fromState(id("set_afterburner_stretch"), AFTERBURNER_STRETCH);

    /**
     * Also a string, "mach_diamonds" by default, checked by ThrustCoreAfterburnerInterior.valid.
     */
    public static final StateKey<String> AFTERBURNER_INTERIOR =
            StateKey.string(id("afterburner_interior"), "mach_diamonds");
    public static final CommandKey<String> SET_AFTERBURNER_INTERIOR =
            CommandKey.fromState(id("set_afterburner_interior"), AFTERBURNER_INTERIOR);

    public static final StateKey<Boolean> HIDE_BODY =
            StateKey.bool(id("hide_body"), false);
    public static final CommandKey<Boolean> SET_HIDE_BODY =
            CommandKey.fromState(id("set_hide_body"), HIDE_BODY);

    /**
     * Synced only to the UI, not to render, unlike most appearance fields.
     */
    public static final StateKey<Boolean> TRIM_TO_GROUP_CENTER_OF_MASS =
            StateKey.bool(id("trim_to_group_center_of_mass"), false);
    public static final CommandKey<Boolean> SET_TRIM_TO_GROUP_CENTER_OF_MASS =
            CommandKey.fromState(
                    id("set_trim_to_group_center_of_mass"),
                    TRIM_TO_GROUP_CENTER_OF_MASS
            );
    /**
     * Carries a Unit payload and has no state key of its own; it is an action whose handler is set
     * up in defineCommands.
     */
    public static final CommandKey<Unit> TRIM_THRUST_CENTER =
            CommandKey.of(id("trim_thrust_center"), SynaxisCodecs.UNIT);

    /**
     * The X and Y stretches share the default and the validStretch check with AFTERBURNER_STRETCH,
     * but each is bound to its own getter and setter.
     */
    public static final StateKey<Double> AFTERBURNER_STRETCH_X =
            StateKey.doubleKey(id("afterburner_stretch_x"), ThrustCoreNozzleAppearance.DEFAULT_STRETCH);
    public static final CommandKey<Double> SET_AFTERBURNER_STRETCH_X =
            CommandKey.fromState(id("set_afterburner_stretch_x"), AFTERBURNER_STRETCH_X);

    public static final StateKey<Double> AFTERBURNER_STRETCH_Y =
            StateKey.doubleKey(id("afterburner_stretch_y"), ThrustCoreNozzleAppearance.DEFAULT_STRETCH);
    public static final CommandKey<Double> SET_AFTERBURNER_STRETCH_Y =
            CommandKey.fromState(id("set_afterburner_stretch_y"), AFTERBURNER_STRETCH_Y);

    /**
     * A string style name, "none" by default, checked by ThrustCoreNozzleStyle.valid.
     */
    public static final StateKey<String> NOZZLE_STYLE =
            StateKey.string(id("nozzle_style"), "none");
    public static final CommandKey<String> SET_NOZZLE_STYLE =
            CommandKey.fromState(id("set_nozzle_style"), NOZZLE_STYLE);

    /**
     * A read-only label whose default is a single dash character; it has no set command, only the
     * clear action below.
     */
    public static final StateKey<String> CASING_MATERIAL_LABEL =
            StateKey.string(id("casing_material_label"), "\u2014");
    public static final CommandKey<Unit> CLEAR_CASING_MATERIAL =
            CommandKey.of(id("clear_casing_material"), SynaxisCodecs.UNIT);

    /**
     * Defaults to the sound settings' constant and is limited by
     * ThrustCoreSoundSettings.validVolume.
     */
    public static final StateKey<Double> SOUND_VOLUME =
            StateKey.doubleKey(id("sound_volume"), ThrustCoreSoundSettings.DEFAULT_VOLUME);
    public static final CommandKey<Double> SET_SOUND_VOLUME =
            CommandKey.fromState(id("set_sound_volume"), SOUND_VOLUME);

    public static final StateKey<Boolean> CONTRAIL_ENABLED =
            StateKey.bool(id("contrail_enabled"), false);
    public static final CommandKey<Boolean> SET_CONTRAIL_ENABLED =
            CommandKey.fromState(id("set_contrail_enabled"), CONTRAIL_ENABLED);

    /**
     * Synced only to the UI; the only check is that the value is finite, so no range is enforced
     * here.
     */
    public static final StateKey<Double> CONTRAIL_GENERATION_HEIGHT =
            StateKey.doubleKey(id("contrail_generation_height"),
                    ThrustCoreView.DEFAULT_CONTRAIL_GENERATION_HEIGHT);
    public static final CommandKey<Double> SET_CONTRAIL_GENERATION_HEIGHT =
            CommandKey.fromState(id("set_contrail_generation_height"), CONTRAIL_GENERATION_HEIGHT);

    /**
     * Every state binding, command handler and redstone setter reads or writes through this one
     * object.
     */
    private final ThrustCoreSettings device;
    /**
     * Receives the UI builder in defineUi; the layout is defined by the caller, not here.
     */
    private final Consumer<UiSchema.Builder> ui;

    /**
     * Puts every key under one namespace and a shared path prefix: id("thrust") gives
     * control_engineering:thrust_core/thrust, and id("set_thrust") gives
     * control_engineering:thrust_core/set_thrust.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(
            "control_engineering",
            "thrust_core/" + path
        );
    }

    /**
     * Builds a translatable component; text("thrust") looks up
     * gui.control_engineering.thrust_core.thrust.
     */
    public static Component text(String key) {
        return Component.translatable("gui.control_engineering.thrust_core." + key);
    }

    /**
     * Loops over the companion flag first and the axis second, so false/0 yields self_offset_x and
     * true/2 yields companion_offset_z. Each field gets a state key defaulting to 0.0 and a "set_"
     * command derived from it.
     */
    private static List<OffsetField> offsets() {
        var fields = new ArrayList<OffsetField>();
        for (boolean companion : new boolean[]{false, true}) {
            for (int axis = 0; axis < 3; axis++) {
                // charAt picks the axis letter, so axis 1 gives the char 'y', appended to the
                // string.
                String name = (companion ? "companion" : "self") + "_offset_"
                    + "xyz".charAt(axis);
                StateKey<Double> key = StateKey.doubleKey(id(name), 0.0);
                fields.add(new OffsetField(
                    companion,
                    axis,
                    name,
                    key,
                    CommandKey.fromState(id("set_" + name), key)
                ));
            }
        }
        // The copy is unmodifiable, so the public list cannot be changed after class
        // initialization.
        return List.copyOf(fields);
    }

    /**
     * Same pattern as offsets() without the companion flag: axis 0 to 2 gives nozzle_offset_x, _y
     * and _z, each with a 0.0 default.
     */
    private static List<NozzleOffsetField> nozzleOffsets() {
        var fields = new ArrayList<NozzleOffsetField>();
        for (int axis = 0; axis < 3; axis++) {
            String name = "nozzle_offset_" + "xyz".charAt(axis);
            StateKey<Double> key = StateKey.doubleKey(id(name), 0.0);
            fields.add(new NozzleOffsetField(
                    axis,
                    name,
                    key,
                    CommandKey.fromState(id("set_" + name), key)
            ));
        }
        return List.copyOf(fields);
    }

    /**
     * Only two axes, so the loop runs over 0 and 1, producing nozzle_horizontal_angle_limit and
     * then nozzle_vertical_angle_limit.
     */
    private static List<NozzleAngleLimitField> nozzleAngleLimits() {
        var fields = new ArrayList<NozzleAngleLimitField>();
        for (int axis = 0; axis < 2; axis++) {
            String name = "nozzle_" + (axis == 0 ? "horizontal" : "vertical") + "_angle_limit";
            StateKey<Double> key = StateKey.doubleKey(
                    id(name),
                    ThrustCoreNozzleAppearance.DEFAULT_ANGLE_LIMIT
            );
            fields.add(new NozzleAngleLimitField(
                    axis,
                    name,
                    key,
                    CommandKey.fromState(id("set_" + name), key)
            ));
        }
        return List.copyOf(fields);
    }

    /**
     * Stores both collaborators; no work happens until the framework calls the define hooks.
     */
    public ThrustCoreSynaxisDefinition(
        ThrustCoreSettings device,
        Consumer<UiSchema.Builder> ui
    ) {
        this.device = device;
        this.ui = ui;
    }

    /**
     * Rejects null before unboxing, then NaN and both infinities; 2.5 passes, while 1.0/0.0 and
     * 0.0/0.0 fail.
     */
    private static boolean finite(Double value) {
        return value != null && Double.isFinite(value);
    }

    /**
     * Each field chain sets persistent or runtime lifetime, editability, sync targets, an optional
     * validator and the device accessors. Fields without a validate call, such as the booleans,
     * take any value.
     */
    @Override
    public void defineState(StateSchema.Builder builder) {
        // The lambda checks null before isBlank, so a missing value is rejected rather than
        // dereferenced.
        builder.field(DEVICE_NAME)
            .persistent()
            .editable()
            .sync(SyncTarget.UI)
            .validate(value -> value != null && !value.isBlank())
            .bind(device::deviceName, device::setDeviceName);
        // Validation uses the shared finite check, so NaN or infinite thrust never reaches
        // device.setThrust through this binding.
        builder.field(THRUST)
            .runtime()
            .editable()
            .sync(SyncTarget.RENDER, SyncTarget.UI)
            .throttle(1)
            .validate(ThrustCoreSynaxisDefinition::finite)
            .bind(device::thrust, device::setThrust);
        builder.field(HORIZONTAL_ANGLE)
            .runtime()
            .editable()
            .sync(SyncTarget.RENDER, SyncTarget.UI)
            .throttle(1)
            .validate(ThrustCoreSynaxisDefinition::finite)
            .bind(device::horizontalAngle, device::setHorizontalAngle);
        builder.field(VERTICAL_ANGLE)
            .runtime()
            .editable()
            .sync(SyncTarget.RENDER, SyncTarget.UI)
            .throttle(1)
            .validate(ThrustCoreSynaxisDefinition::finite)
            .bind(device::verticalAngle, device::setVerticalAngle);
        // Server-only, applied only as a replica, and bound with readOnly, so clients see the
        // value but have no setter to call.
        builder.field(VECTORING_ENABLED)
            .runtime()
            .serverOnly()
            .sync(SyncTarget.UI)
            .syncApply(SyncApplyMode.REPLICA_ONLY)
            .readOnly(device::vectoringEnabled);

        // Each lambda captures its own loop record, so the six bindings route to distinct
        // companion/axis pairs on the device.
        for (OffsetField field : OFFSETS) {
            builder.field(field.key())
                .persistent()
                .editable()
                .sync(SyncTarget.RENDER, SyncTarget.UI)
                .validate(ThrustCoreSynaxisDefinition::finite)
                .bind(
                    () -> device.offset(field.companion(), field.axis()),
                    value -> device.setOffset(
                        field.companion(),
                        field.axis(),
                        value
                    )
                );
        }
        // No validator is needed for this boolean; it syncs to render as well as UI.
        builder.field(VISUALIZE_THRUST_CENTER)
                .persistent()
                .editable()
                .sync(SyncTarget.RENDER, SyncTarget.UI)
                .bind(device::visualizeThrustCenter,
                        device::setVisualizeThrustCenter);
        // Same shape as the offset loop, but keyed by axis alone through nozzleOffset and
        // setNozzleOffset.
        for (NozzleOffsetField field : NOZZLE_OFFSETS) {
            builder.field(field.key())
                    .persistent()
                    .editable()
                    .sync(SyncTarget.RENDER, SyncTarget.UI)
                    .validate(ThrustCoreSynaxisDefinition::finite)
                    .bind(
                            () -> device.nozzleOffset(field.axis()),
                            value -> device.setNozzleOffset(field.axis(), value)
                    );
        }
        // The null test comes first, so the range check only ever sees a present value.
        builder.field(AFTERBURNER_POINT)
                .persistent()
                .editable()
                .sync(SyncTarget.RENDER, SyncTarget.UI)
                .validate(value -> value != null
                        && ThrustCoreNozzleMotion.validAfterburnerPoint(value))
                .bind(device::afterburnerPoint, device::setAfterburnerPoint);
        // The scale is accepted only when it is non-null and ThrustCoreNozzleAppearance.validScale
        // allows it.
        builder.field(NOZZLE_SCALE)
                .persistent()
                .editable()
                .sync(SyncTarget.RENDER, SyncTarget.UI)
                .validate(value -> value != null && ThrustCoreNozzleAppearance.validScale(value))
                .bind(device::nozzleScale, device::setNozzleScale);
        // Both limits share validAngleLimit; the captured axis picks which device limit is read or
        // written.
        for (NozzleAngleLimitField field : NOZZLE_ANGLE_LIMITS) {
            builder.field(field.key())
                    .persistent()
                    .editable()
                    .sync(SyncTarget.RENDER, SyncTarget.UI)
                    .validate(value -> value != null
                            && ThrustCoreNozzleAppearance.validAngleLimit(value))
                    .bind(
                            () -> device.nozzleAngleLimit(field.axis()),
                            value -> device.setNozzleAngleLimit(field.axis(), value)
                    );
        }
        builder.field(AFTERBURNER_ENABLED)
                .persistent()
                .editable()
                .sync(SyncTarget.RENDER, SyncTarget.UI)
                .bind(device::afterburnerEnabled, device::setAfterburnerEnabled);
        // The validator is passed straight through, with no null check of its own here.
        builder.field(AFTERBURNER_COLOR)
                .persistent()
                .editable()
                .sync(SyncTarget.RENDER, SyncTarget.UI)
                .validate(ThrustCoreAfterburnerColor::valid)
                .bind(device::afterburnerColor, device::setAfterburnerColor);
        builder.field(AFTERBURNER_STRETCH)
                .persistent()
                .editable()
                .sync(SyncTarget.RENDER, SyncTarget.UI)
                .validate(value -> value != null && ThrustCoreNozzleAppearance.validStretch(value))
                .bind(device::afterburnerStretch, device::setAfterburnerStretch);
        builder.field(AFTERBURNER_INTERIOR)
                .persistent()
                .editable()
                .sync(SyncTarget.RENDER, SyncTarget.UI)
                .validate(ThrustCoreAfterburnerInterior::valid)
                .bind(device::afterburnerInterior, device::setAfterburnerInterior);
        // Hiding the body is a plain persistent boolean, synced to render so its effect reaches
        // the renderer.
        builder.field(HIDE_BODY)
                .persistent()
                .editable()
                .sync(SyncTarget.RENDER, SyncTarget.UI)
                .bind(device::hideBody, device::setHideBody);
        builder.field(TRIM_TO_GROUP_CENTER_OF_MASS)
                .persistent()
                .editable()
                .sync(SyncTarget.UI)
                .bind(
                        device::trimToGroupCenterOfMass,
                        device::setTrimToGroupCenterOfMass
                );
        // Stretch X and Y repeat the AFTERBURNER_STRETCH rule: non-null and within validStretch.
        builder.field(AFTERBURNER_STRETCH_X)
                .persistent()
                .editable()
                .sync(SyncTarget.RENDER, SyncTarget.UI)
                .validate(value -> value != null && ThrustCoreNozzleAppearance.validStretch(value))
                .bind(device::afterburnerStretchX, device::setAfterburnerStretchX);
        builder.field(AFTERBURNER_STRETCH_Y)
                .persistent()
                .editable()
                .sync(SyncTarget.RENDER, SyncTarget.UI)
                .validate(value -> value != null && ThrustCoreNozzleAppearance.validStretch(value))
                .bind(device::afterburnerStretchY, device::setAfterburnerStretchY);
        builder.field(NOZZLE_STYLE)
                .persistent()
                .editable()
                .sync(SyncTarget.RENDER, SyncTarget.UI)
                .validate(ThrustCoreNozzleStyle::valid)
                .bind(device::nozzleStyle, device::setNozzleStyle);
        // Built the same way as VECTORING_ENABLED: server-only, replica-only sync and a
        // getter-only binding.
        builder.field(CASING_MATERIAL_LABEL)
                .runtime()
                .serverOnly()
                .sync(SyncTarget.UI)
                .syncApply(SyncApplyMode.REPLICA_ONLY)
                .readOnly(device::casingMaterialLabel);
        builder.field(SOUND_VOLUME)
                .persistent()
                .editable()
                .sync(SyncTarget.RENDER, SyncTarget.UI)
                .validate(value -> value != null && ThrustCoreSoundSettings.validVolume(value))
                .bind(device::soundVolume, device::setSoundVolume);
        // Contrail on/off reaches render, while its height field below is synced only to the UI.
        builder.field(CONTRAIL_ENABLED)
                .persistent()
                .editable()
                .sync(SyncTarget.RENDER, SyncTarget.UI)
                .bind(device::contrailEnabled, device::setContrailEnabled);
        // The height accepts any finite value, negative ones included, because no other check is
        // applied.
        builder.field(CONTRAIL_GENERATION_HEIGHT)
                .persistent()
                .editable()
                .sync(SyncTarget.UI)
                .validate(ThrustCoreSynaxisDefinition::finite)
                .bind(
                        device::contrailGenerationHeight,
                        device::setContrailGenerationHeight
                );
    }

    /**
     * Most commands are plain field setters tied to their state keys, and the three loops register
     * one setter per generated field. The two Unit commands are custom actions.
     */
    @Override
    public void defineCommands(CommandRegistry commands) {
        commands.registerSetField(SET_DEVICE_NAME, DEVICE_NAME);
        commands.registerSetField(SET_THRUST, THRUST);
        commands.registerSetField(SET_HORIZONTAL_ANGLE, HORIZONTAL_ANGLE);
        commands.registerSetField(SET_VERTICAL_ANGLE, VERTICAL_ANGLE);
        // Registers all six offset setters, using each record's own command and key.
        for (OffsetField field : OFFSETS) {
            commands.registerSetField(field.command(), field.key());
        }
        commands.registerSetField(SET_VISUALIZE_THRUST_CENTER,
                VISUALIZE_THRUST_CENTER);
        for (NozzleOffsetField field : NOZZLE_OFFSETS) {
            commands.registerSetField(field.command(), field.key());
        }
        commands.registerSetField(SET_AFTERBURNER_POINT, AFTERBURNER_POINT);
        commands.registerSetField(SET_NOZZLE_SCALE, NOZZLE_SCALE);
        for (NozzleAngleLimitField field : NOZZLE_ANGLE_LIMITS) {
            commands.registerSetField(field.command(), field.key());
        }
        commands.registerSetField(SET_AFTERBURNER_ENABLED, AFTERBURNER_ENABLED);
        commands.registerSetField(SET_AFTERBURNER_COLOR, AFTERBURNER_COLOR);
        commands.registerSetField(SET_AFTERBURNER_STRETCH, AFTERBURNER_STRETCH);
        commands.registerSetField(SET_AFTERBURNER_INTERIOR, AFTERBURNER_INTERIOR);
        commands.registerSetField(SET_HIDE_BODY, HIDE_BODY);
        commands.registerSetField(
                SET_TRIM_TO_GROUP_CENTER_OF_MASS,
                TRIM_TO_GROUP_CENTER_OF_MASS
        );
        // Before trimming, the handler calls requireEditable on OFFSETS.get(0), the self_offset_x
        // key, so the trim is gated on that field's editability.
        commands.register(TRIM_THRUST_CENTER, (CommandContext context, Unit ignored) -> {
            context.requireEditable(OFFSETS.get(0).key());
            device.trimThrustCenterToMass();
        });
        commands.registerSetField(SET_AFTERBURNER_STRETCH_X, AFTERBURNER_STRETCH_X);
        commands.registerSetField(SET_AFTERBURNER_STRETCH_Y, AFTERBURNER_STRETCH_Y);
        commands.registerSetField(SET_NOZZLE_STYLE, NOZZLE_STYLE);
        // The clear action is attached to the casing label key, and its handler passes the
        // requesting player to the device.
        SynaxisCommands.action(
                commands,
                CLEAR_CASING_MATERIAL,
                CASING_MATERIAL_LABEL,
                (CommandContext context, Unit ignored) -> device.clearCasingMaterial(context.player())
        );
        commands.registerSetField(SET_SOUND_VOLUME, SOUND_VOLUME);
        commands.registerSetField(SET_CONTRAIL_ENABLED, CONTRAIL_ENABLED);
        commands.registerSetField(
                SET_CONTRAIL_GENERATION_HEIGHT,
                CONTRAIL_GENERATION_HEIGHT
        );
    }

    /**
     * Exposes thrust and both angles as redstone-driven doubles, each with a translated label. The
     * suggested ranges are 0 to 10 for thrust and about -3.1416 to 3.1416 (±π) for each angle.
     */
    @Override
    public void defineRedstone(RedstoneControlProxy.Builder redstone) {
        // The slot name matches the state key's path and the text() key, so "thrust" lines up all
        // three.
        redstone.doubleSlot("thrust", THRUST, device::setThrust)
            .label(text("thrust"))
            .suggestedRange(0.0, 10.0);
        redstone.doubleSlot(
                "horizontal_angle",
                HORIZONTAL_ANGLE,
                device::setHorizontalAngle
            )
            .label(text("horizontal_angle"))
            .suggestedRange(-Math.PI, Math.PI);
        redstone.doubleSlot("vertical_angle", VERTICAL_ANGLE, device::setVerticalAngle)
            .label(text("vertical_angle"))
            .suggestedRange(-Math.PI, Math.PI);
    }

    /**
     * Layout comes entirely from the consumer given to the constructor.
     */
    @Override
    public void defineUi(UiSchema.Builder builder) {
        ui.accept(builder);
    }

    /**
     * Gives one offset field: the companion flag and axis index select the device offset, and name
     * is the id path used for its key and "set_" command.
     */
    public record OffsetField(
        boolean companion,
        int axis,
        String name,
        StateKey<Double> key,
        CommandKey<Double> command
    ) {
    }

    /**
     * Gives one nozzle offset field: axis 0, 1 or 2 selects x, y or z.
     */
    public record NozzleOffsetField(
        int axis,
        String name,
        StateKey<Double> key,
        CommandKey<Double> command
    ) {
    }

    /**
     * Gives one angle limit field: axis 0 is horizontal and 1 is vertical, passed straight to the
     * device's angle limit accessors.
     */
    public record NozzleAngleLimitField(
            int axis,
            String name,
            StateKey<Double> key,
            CommandKey<Double> command
    ) {
    }
}
