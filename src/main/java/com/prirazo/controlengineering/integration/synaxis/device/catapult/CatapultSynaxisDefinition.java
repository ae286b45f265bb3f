/*
 * Declares the catapult's synchronized state, its commands and its settings screen for the Synaxis
 * framework, and binds every state field to getters and setters on one CatapultSettings instance.
 * defineState registers each key as persistent and editable, with a validation predicate and one
 * or more sync targets. defineCommands pairs each set-command with its field and adds three
 * payload-less action requests that call straight into the device. defineUi lays out a settings
 * page and a redstone page whose controls send those same commands. The static keys are shared by
 * every instance, while each definition reads and writes only its own device.
 */
package com.prirazo.controlengineering.integration.synaxis.device.catapult;

import com.prirazo.controlengineering.api.device.CatapultSettings;
import com.prirazo.controlengineering.component.catapult.CatapultAction;
import com.prirazo.controlengineering.ui.device.catapult.CatapultRedstoneLayout;
import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntitySupport;
import com.verr1.synaxis.foundation.command.CommandKey;
import com.verr1.synaxis.foundation.command.CommandRegistry;
import com.verr1.synaxis.foundation.state.StateKey;
import com.verr1.synaxis.foundation.state.StateSchema;
import com.verr1.synaxis.foundation.state.SynaxisCodecs;
import com.verr1.synaxis.foundation.state.SyncTarget;
import com.verr1.synaxis.foundation.ui.OptionSet;
import com.verr1.synaxis.foundation.ui.SynaxisUiText;
import com.verr1.synaxis.foundation.ui.UiSchema;
import com.verr1.synaxis.foundation.ui.Unit;

import java.util.List;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Hooks implementation whose three define methods describe one catapult device; the keys, commands
 * and UI ids must stay consistent with each other across these methods.
 */
public final class CatapultSynaxisDefinition implements NetworkBlockEntitySupport.Hooks {
    public static final String DEFAULT_DEVICE_NAME = "catapult";
    /**
     * 77.0 lies inside the 0 to 100 range that both the RELEASE_DISTANCE validator and its number
     * control enforce, so the default passes validation.
     */
    public static final double DEFAULT_RELEASE_DISTANCE = 77.0;
    /**
     * 75.0 satisfies the terminal-speed rule, which only requires a finite value of at least 0.
     */
    public static final double DEFAULT_TERMINAL_SPEED = 75.0;
    public static final double DEFAULT_HORIZONTAL_ANGLE = 0.0;
    public static final boolean DEFAULT_VISUALIZE_GUIDE = true;
    public static final boolean DEFAULT_FREE_ROTATION = true;

    /**
     * The id resolves to control_engineering:catapult/device_name; defineState rejects null and
     * blank names, so the default "catapult" is always a valid starting value.
     */
    public static final StateKey<String> DEVICE_NAME = StateKey.string(
        id("device_name"),
        DEFAULT_DEVICE_NAME
    );
    public static final StateKey<Boolean> SIMULATE_SUSPENSION = StateKey.bool(
        id("simulate_suspension"),
        false
    );
    public static final StateKey<Double> RELEASE_DISTANCE = StateKey.doubleKey(
        id("release_distance"),
        DEFAULT_RELEASE_DISTANCE
    );
    public static final StateKey<Double> TERMINAL_SPEED = StateKey.doubleKey(
        id("terminal_speed"),
        DEFAULT_TERMINAL_SPEED
    );

    public static final StateKey<Double> HORIZONTAL_ANGLE = StateKey.doubleKey(
        id("horizontal_angle"),
        DEFAULT_HORIZONTAL_ANGLE
    );
    public static final StateKey<Boolean> VISUALIZE_GUIDE = StateKey.bool(
        id("visualize_guide"),
        DEFAULT_VISUALIZE_GUIDE
    );
    public static final StateKey<Boolean> FREE_ROTATION = StateKey.bool(
        id("free_rotation"),
        DEFAULT_FREE_ROTATION
    );
    /**
     * Each set-command is built from its state key with CommandKey.fromState, so the payload type
     * matches the field; defineCommands then wires each one to that field with registerSetField.
     */
    public static final CommandKey<Double> SET_RELEASE_DISTANCE = CommandKey.fromState(
        id("set_release_distance"),
        RELEASE_DISTANCE
    );
    public static final CommandKey<Double> SET_TERMINAL_SPEED = CommandKey.fromState(
        id("set_terminal_speed"),
        TERMINAL_SPEED
    );
    public static final CommandKey<Double> SET_HORIZONTAL_ANGLE = CommandKey.fromState(
        id("set_horizontal_angle"),
        HORIZONTAL_ANGLE
    );
    public static final CommandKey<Boolean> SET_VISUALIZE_GUIDE = CommandKey.fromState(
        id("set_visualize_guide"),
        VISUALIZE_GUIDE
    );
    public static final CommandKey<Boolean> SET_FREE_ROTATION = CommandKey.fromState(
        id("set_free_rotation"),
        FREE_ROTATION
    );
    public static final CommandKey<String> SET_DEVICE_NAME = CommandKey.fromState(
        id("set_device_name"),
        DEVICE_NAME
    );
    public static final CommandKey<Boolean> SET_SIMULATE_SUSPENSION = CommandKey.fromState(
        id("set_simulate_suspension"),
        SIMULATE_SUSPENSION
    );
    /**
     * REQUEST_CAPTURE, REQUEST_RELEASE and REQUEST_LAUNCH carry the Unit codec, so they transmit
     * no data; their handlers ignore the payload and only trigger the device.
     */
    public static final CommandKey<Unit> REQUEST_CAPTURE = CommandKey.of(
        id("request_capture"),
        SynaxisCodecs.UNIT
    );
    public static final CommandKey<Unit> REQUEST_RELEASE = CommandKey.of(
        id("request_release"),
        SynaxisCodecs.UNIT
    );
    public static final CommandKey<Unit> REQUEST_LAUNCH = CommandKey.of(
        id("request_launch"),
        SynaxisCodecs.UNIT
    );
    /**
     * The defaults "up", "down" and "north" are all entries of TRIGGER_FACES, so each trigger face
     * starts out passing its validator.
     */
    public static final StateKey<String> CAPTURE_TRIGGER_FACE = StateKey.string(
        id("capture_trigger_face"),
        "up"
    );
    public static final StateKey<String> RELEASE_TRIGGER_FACE = StateKey.string(
        id("release_trigger_face"),
        "down"
    );
    public static final StateKey<String> LAUNCH_TRIGGER_FACE = StateKey.string(
        id("launch_trigger_face"),
        "north"
    );

    public static final CommandKey<String> SET_CAPTURE_TRIGGER_FACE = CommandKey.fromState(
        id("set_capture_trigger_face"),
        CAPTURE_TRIGGER_FACE
    );
    public static final CommandKey<String> SET_RELEASE_TRIGGER_FACE = CommandKey.fromState(
        id("set_release_trigger_face"),
        RELEASE_TRIGGER_FACE
    );
    public static final CommandKey<String> SET_LAUNCH_TRIGGER_FACE = CommandKey.fromState(
        id("set_launch_trigger_face"),
        LAUNCH_TRIGGER_FACE
    );

    /**
     * This list is both the whitelist checked by the three trigger-face validators and the source
     * of the dropdown entries, so a face added here becomes valid and selectable at once but also
     * needs a face.<name> translation.
     */
    public static final List<String> TRIGGER_FACES = List.of(
        "up",
        "down",
        "north",
        "south",
        "east",
        "west"
    );

    /**
     * Each option label is the translation key for its face; for example "east" maps to
     * gui.control_engineering.catapult.face.east.
     */
    public static final OptionSet<String> TRIGGER_FACE_OPTIONS = OptionSet.of(
        String.class,
        TRIGGER_FACES,
        face -> text("face." + face)
    );

    /**
     * Page id passed to ui.page when defineUi opens the second, redstone page.
     */
    public static final String REDSTONE_PAGE = "redstone";
    private final CatapultSettings device;

    /**
     * A null device fails here with a NullPointerException whose message is "device", rather than
     * later inside a bound getter or a command handler.
     */
    public CatapultSynaxisDefinition(CatapultSettings device) {
        this.device = Objects.requireNonNull(device, "device");
    }

    /**
     * Puts every key under the catapult/ path of the mod namespace; for example
     * id("request_launch") gives control_engineering:catapult/request_launch.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(
            "control_engineering",
            "catapult/" + path
        );
    }

    /**
     * Prefixes the catapult translation root; for example text("action.launch") becomes
     * gui.control_engineering.catapult.action.launch.
     */
    public static Component text(String key) {
        return Component.translatable("gui.control_engineering.catapult." + key);
    }

    @Override
    public void defineState(StateSchema.Builder state) {
        // The name syncs only to the UI target; the validator turns away null, empty and
        // whitespace-only strings before the setDeviceName setter runs.
        state.field(DEVICE_NAME)
            .persistent()
            .editable()
            .sync(SyncTarget.UI)
            .validate(value -> value != null && !value.isBlank())
            .bind(device::deviceName, device::setDeviceName);
        state.field(SIMULATE_SUSPENSION)
            .persistent()
            .editable()
            .sync(SyncTarget.UI)
            .validate(value -> value != null)
            .bind(device::simulateSuspension, device::setSimulateSuspension);
        state.field(FREE_ROTATION)
            .persistent()
            .editable()
            .sync(SyncTarget.UI)
            .validate(value -> value != null)
            .bind(device::freeRotation, device::setFreeRotation);
        // Syncs to RENDER as well as UI, so renderers see changes. The validator rejects NaN and
        // infinities through Double.isFinite, and then anything outside 0 to 100 inclusive,
        // matching the range of the number control.
        state.field(RELEASE_DISTANCE)
            .persistent()
            .editable()
            .sync(SyncTarget.RENDER, SyncTarget.UI)
            .validate(value -> value != null
                && Double.isFinite(value)
                && value >= 0.0
                && value <= 100.0)
            .bind(device::releaseDistance, device::setReleaseDistance);
        // The angle is limited to -180 to 180 inclusive, both ends allowed, matching the UI range;
        // it also syncs to RENDER.
        state.field(HORIZONTAL_ANGLE)
            .persistent()
            .editable()
            .sync(SyncTarget.RENDER, SyncTarget.UI)
            .validate(value -> value != null
                && Double.isFinite(value)
                && value >= -180.0
                && value <= 180.0)
            .bind(device::horizontalAngle, device::setHorizontalAngle);
        state.field(VISUALIZE_GUIDE)
            .persistent()
            .editable()
            .sync(SyncTarget.RENDER, SyncTarget.UI)
            .validate(value -> value != null)
            .bind(device::visualizeGuide, device::setVisualizeGuide);
        // Only a lower bound of 0 applies; positive infinity fails isFinite, while the UI range
        // tops out at Double.MAX_VALUE.
        state.field(TERMINAL_SPEED)
            .persistent()
            .editable()
            .sync(SyncTarget.UI)
            .validate(value -> value != null
                && Double.isFinite(value)
                && value >= 0.0)
            .bind(device::terminalSpeed, device::setTerminalSpeed);
        // String.contains on TRIGGER_FACES is case-sensitive, so "Up" or "UP" is rejected. The
        // bound getter and setter select the capture slot through CatapultAction.CAPTURE, and the
        // release and launch fields below do the same with their own action.
        state.field(CAPTURE_TRIGGER_FACE)
            .persistent()
            .editable()
            .sync(SyncTarget.UI)
            .validate(value -> value != null && TRIGGER_FACES.contains(value))
            .bind(
                () -> device.triggerFace(CatapultAction.CAPTURE),
                value -> device.setTriggerFace(CatapultAction.CAPTURE, value)
            );
        state.field(RELEASE_TRIGGER_FACE)
            .persistent()
            .editable()
            .sync(SyncTarget.UI)
            .validate(value -> value != null && TRIGGER_FACES.contains(value))
            .bind(
                () -> device.triggerFace(CatapultAction.RELEASE),
                value -> device.setTriggerFace(CatapultAction.RELEASE, value)
            );
        state.field(LAUNCH_TRIGGER_FACE)
            .persistent()
            .editable()
            .sync(SyncTarget.UI)
            .validate(value -> value != null && TRIGGER_FACES.contains(value))
            .bind(
                () -> device.triggerFace(CatapultAction.LAUNCH),
                value -> device.setTriggerFace(CatapultAction.LAUNCH, value)
            );
    }

    @Override
    public void defineCommands(CommandRegistry commands) {
        // Each registerSetField call names the command and the field it writes, so a command
        // paired with the wrong key would write that other field.
        commands.registerSetField(SET_DEVICE_NAME, DEVICE_NAME);
        commands.registerSetField(SET_SIMULATE_SUSPENSION, SIMULATE_SUSPENSION);
        commands.registerSetField(SET_RELEASE_DISTANCE, RELEASE_DISTANCE);
        commands.registerSetField(SET_TERMINAL_SPEED, TERMINAL_SPEED);
        commands.registerSetField(SET_HORIZONTAL_ANGLE, HORIZONTAL_ANGLE);
        commands.registerSetField(SET_VISUALIZE_GUIDE, VISUALIZE_GUIDE);
        commands.registerSetField(SET_FREE_ROTATION, FREE_ROTATION);
        commands.registerSetField(SET_CAPTURE_TRIGGER_FACE, CAPTURE_TRIGGER_FACE);
        commands.registerSetField(SET_RELEASE_TRIGGER_FACE, RELEASE_TRIGGER_FACE);
        commands.registerSetField(SET_LAUNCH_TRIGGER_FACE, LAUNCH_TRIGGER_FACE);
        // Before calling requestCapture, the handler runs context.requireEditable on DEVICE_NAME,
        // so the device-name field's editability acts as the gate for this action; the release and
        // launch handlers below use the same check.
        commands.register(REQUEST_CAPTURE, (context, ignored) -> {
            context.requireEditable(DEVICE_NAME);
            device.requestCapture();
        });
        commands.register(REQUEST_RELEASE, (context, ignored) -> {
            context.requireEditable(DEVICE_NAME);
            device.requestRelease();
        });
        commands.register(REQUEST_LAUNCH, (context, ignored) -> {
            context.requireEditable(DEVICE_NAME);
            device.requestLaunch();
        });
    }

    @Override
    public void defineUi(UiSchema.Builder ui) {
        // Opens the settings page and its identity group, and the name, suspension, action and
        // tuning controls are declared after it.
        ui.page("settings", SynaxisUiText.text("common.page.settings"))
            .group("identity", SynaxisUiText.text("common.group.identity"));
        // Uses the shared SynaxisUiText keys for the label and tooltip keys rather than the
        // catapult-specific text helper.
        ui.text(DEVICE_NAME)
            .id("device_name")
            .label(SynaxisUiText.text("common.field.name"))
            .labelTooltipKey("common.field.device_name.label_tooltip")
            .valueTooltipKey("common.field.device_name.value_tooltip")
            .command(SET_DEVICE_NAME);
        ui.toggle(SIMULATE_SUSPENSION)
            .id("simulate_suspension")
            .label(text("simulate_suspension"))
            .labelTooltip(text("simulate_suspension.label_tooltip"))
            .valueTooltip(text("simulate_suspension.value_tooltip"))
            .command(SET_SIMULATE_SUSPENSION);
        // Each action button sends its Unit request command; the same tooltip key serves as both
        // label and value tooltip.
        ui.action("capture_constraint")
            .label(text("action.capture"))
            .labelTooltip(text("action.capture.tooltip"))
            .valueTooltip(text("action.capture.tooltip"))
            .command(REQUEST_CAPTURE);
        ui.action("release_constraint")
            .label(text("action.release"))
            .labelTooltip(text("action.release.tooltip"))
            .valueTooltip(text("action.release.tooltip"))
            .command(REQUEST_RELEASE);
        ui.action("launch")
            .label(text("action.launch"))
            .labelTooltip(text("action.launch.tooltip"))
            .valueTooltip(text("action.launch.tooltip"))
            .command(REQUEST_LAUNCH);
        // The control range repeats the validator bounds, and "%.2f" shows two decimals, so 77
        // appears as 77.00.
        ui.number(RELEASE_DISTANCE)
            .id("release_distance")
            .label(text("release_distance"))
            .range(0.0, 100.0)
            .format("%.2f")
            .labelTooltip(text("release_distance.tooltip"))
            .valueTooltip(text("release_distance.tooltip"))
            .command(SET_RELEASE_DISTANCE);
        // Double.MAX_VALUE stands in for the missing upper bound, since the validator sets none.
        ui.number(TERMINAL_SPEED)
            .id("terminal_speed")
            .label(text("terminal_speed"))
            .range(0.0, Double.MAX_VALUE)
            .format("%.2f")
            .labelTooltip(text("terminal_speed.tooltip"))
            .valueTooltip(text("terminal_speed.tooltip"))
            .command(SET_TERMINAL_SPEED);
        // Adds a degree sign as the unit on top of the shared two-decimal format.
        ui.number(HORIZONTAL_ANGLE)
            .id("horizontal_angle")
            .label(text("horizontal_angle"))
            .range(-180.0, 180.0)
            .format("%.2f")
            .unit("°")
            .labelTooltip(text("horizontal_angle.tooltip"))
            .valueTooltip(text("horizontal_angle.tooltip"))
            .command(SET_HORIZONTAL_ANGLE);

        ui.toggle(VISUALIZE_GUIDE)
            .id("visualize_guide")
            .label(text("visualize_guide"))
            .labelTooltip(text("visualize_guide.tooltip"))
            .valueTooltip(text("visualize_guide.tooltip"))
            .command(SET_VISUALIZE_GUIDE);

        ui.toggle(FREE_ROTATION)
            .id("free_rotation")
            .label(text("free_rotation"))
            .labelTooltip(text("free_rotation.tooltip"))
            .valueTooltip(text("free_rotation.tooltip"))
            .command(SET_FREE_ROTATION);

        // Starts the redstone page; its triggers group reuses the page's own title key.
        ui.page(REDSTONE_PAGE, SynaxisUiText.text("redstone.page.redstone"))
            .group("triggers", SynaxisUiText.text("redstone.page.redstone"));
        // All three dropdowns draw on TRIGGER_FACE_OPTIONS and share one label-tooltip key, and
        // each sends its own set-command.
        ui.option(CAPTURE_TRIGGER_FACE, TRIGGER_FACE_OPTIONS)
            .id("capture_trigger_face")
            .label(text("redstone.capture_face"))
            .labelTooltip(text("redstone.trigger_face.label_tooltip"))
            .valueTooltip(text("redstone.capture_face.value_tooltip"))
            .command(SET_CAPTURE_TRIGGER_FACE);
        ui.option(RELEASE_TRIGGER_FACE, TRIGGER_FACE_OPTIONS)
            .id("release_trigger_face")
            .label(text("redstone.release_face"))
            .labelTooltip(text("redstone.trigger_face.label_tooltip"))
            .valueTooltip(text("redstone.release_face.value_tooltip"))
            .command(SET_RELEASE_TRIGGER_FACE);
        ui.option(LAUNCH_TRIGGER_FACE, TRIGGER_FACE_OPTIONS)
            .id("launch_trigger_face")
            .label(text("redstone.launch_face"))
            .labelTooltip(text("redstone.trigger_face.label_tooltip"))
            .valueTooltip(text("redstone.launch_face.value_tooltip"))
            .command(SET_LAUNCH_TRIGGER_FACE);

        // Registers CatapultRedstoneLayout as UI behavior and hands it this definition's device.
        ui.behavior(context -> CatapultRedstoneLayout.attach(context, device));
    }
}
