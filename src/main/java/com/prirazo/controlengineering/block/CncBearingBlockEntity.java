/*
 * Runs a two-axis pan/tilt bearing that carries either a Create bearing contraption or a cannon
 * payload, steps its current yaw and pitch toward target values every server tick, and reports the
 * result to a cimulink plant. Every setting is a persisted, synced state field with a validator
 * and a set command, and the same fields back the redstone slots and the settings UI. Each tick
 * drains inputs from the plant state shared with the plant port, lets the assembly controller pick
 * an action, advances the pose through CncBearingMotion, feeds the cannon fire input and publishes
 * a sample back. The carried entity is held both as a live reference and as a persisted UUID,
 * which attachedContraption resolves lazily. A loading flag, set only while NBT is read, relaxes
 * validators and suppresses side effects in the apply methods.
 */
package com.prirazo.controlengineering.block;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.component.cncbearing.CncBearingAssemblyControl;
import com.prirazo.controlengineering.component.cncbearing.CncBearingGeometry;
import com.prirazo.controlengineering.component.cncbearing.CncBearingMotion;
import com.prirazo.controlengineering.component.cncbearing.CncBearingOffsets;
import com.prirazo.controlengineering.component.cncbearing.CncBearingPlantState;
import com.prirazo.controlengineering.integration.cbc.CbcBearingBridge;
import com.prirazo.controlengineering.integration.create.CncBearingContraptionEntity;
import com.prirazo.controlengineering.integration.create.CncBearingPayload;
import com.prirazo.controlengineering.integration.create.PanTiltBearingBooleanControls;
import com.prirazo.controlengineering.integration.synaxis.cimulink.PlantPortRegistration;
import com.prirazo.controlengineering.integration.synaxis.device.pantiltbearing.PanTiltBearingPlantPort;
import com.prirazo.controlengineering.ui.device.cncbearing.CncBearingLayout;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.AssemblyException;
import com.simibubi.create.content.contraptions.ControlledContraptionEntity;
import com.simibubi.create.content.contraptions.IControlContraption;
import com.simibubi.create.content.contraptions.bearing.BearingContraption;
import com.verr1.synaxis.foundation.blockentity.OnPhysicsBodyBlockEntity;
import com.verr1.synaxis.foundation.cimulink.game.body.PlantEndpointProvider;
import com.verr1.synaxis.foundation.cimulink.game.body.PlantPort;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntime;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.verr1.synaxis.foundation.command.CommandKey;
import com.verr1.synaxis.foundation.command.CommandRegistry;
import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.render.PhysicsRenderView;
import com.verr1.synaxis.foundation.physics.render.SynaxisClientPhysics;
import com.verr1.synaxis.foundation.redstone.RedstoneControlProxy;
import com.verr1.synaxis.foundation.state.StateKey;
import com.verr1.synaxis.foundation.state.StateSchema;
import com.verr1.synaxis.foundation.state.SynaxisCodecs;
import com.verr1.synaxis.foundation.state.SyncTarget;
import com.verr1.synaxis.foundation.ui.SynaxisUiText;
import com.verr1.synaxis.foundation.ui.UiSchema;
import com.verr1.synaxis.foundation.ui.Unit;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3d;

/**
 * Bearing block entity that owns pose targets, nine geometry offsets, mode flags and the link to
 * one carried payload; it is both Create's contraption controller and a cimulink plant endpoint
 * provider.
 */
public class CncBearingBlockEntity extends OnPhysicsBodyBlockEntity
        implements IControlContraption, PlantEndpointProvider {

    /**
     * Bound for every geometry offset, in blocks; edits past it are rejected and loaded values are
     * clamped to it.
     */
    public static final double MAX_OFFSET = 10.0;

    /**
     * Target per axis; CncBearingMotion.step receives the same value both as angle target and as
     * speed, so yawSpeed and yaw read one field.
     */
    public static final StateKey<Double> YAW = numberKey("yaw");
    public static final StateKey<Double> PITCH = numberKey("pitch");
    public static final StateKey<Double> SELF_OFFSET_X = numberKey("self_offset_x");
    public static final StateKey<Double> SELF_OFFSET_Y = numberKey("self_offset_y");
    public static final StateKey<Double> SELF_OFFSET_Z = numberKey("self_offset_z");
    public static final StateKey<Double> YAW_COMPANION_OFFSET_X = numberKey("yaw_companion_offset_x");
    public static final StateKey<Double> YAW_COMPANION_OFFSET_Y = numberKey("yaw_companion_offset_y");
    public static final StateKey<Double> YAW_COMPANION_OFFSET_Z = numberKey("yaw_companion_offset_z");
    public static final StateKey<Double> PITCH_COMPANION_OFFSET_X = numberKey("pitch_companion_offset_x");
    public static final StateKey<Double> PITCH_COMPANION_OFFSET_Y = numberKey("pitch_companion_offset_y");
    public static final StateKey<Double> PITCH_COMPANION_OFFSET_Z = numberKey("pitch_companion_offset_z");
    /**
     * Aliases for the pitch-companion keys, matching offset(boolean, int), which maps
     * companion=true to the pitch axis.
     */
    public static final StateKey<Double> COMPANION_OFFSET_X = PITCH_COMPANION_OFFSET_X;
    public static final StateKey<Double> COMPANION_OFFSET_Y = PITCH_COMPANION_OFFSET_Y;
    public static final StateKey<Double> COMPANION_OFFSET_Z = PITCH_COMPANION_OFFSET_Z;
    public static final CommandKey<Double> SET_YAW = setCommand("yaw", YAW);
    public static final CommandKey<Double> SET_PITCH = setCommand("pitch", PITCH);
    public static final StateKey<Boolean> ANGLE_MODE = StateKey.bool(
            ControlEngineering.id("pan_tilt_bearing/angle_mode"),
            true);
    public static final StateKey<Boolean> CANNON_MODE = StateKey.bool(
            ControlEngineering.id("pan_tilt_bearing/cannon_mode"),
            false);
    public static final CommandKey<Boolean> SET_CANNON_MODE = CommandKey.fromState(
            ControlEngineering.id("pan_tilt_bearing/set_cannon_mode"),
            CANNON_MODE);
    public static final StateKey<Boolean> HIDE_SUPPORT = StateKey.bool(
            ControlEngineering.id("pan_tilt_bearing/hide_support"),
            false);
    public static final StateKey<Boolean> SUPPORT_FOLLOWS_STRUCTURE = StateKey.bool(
            ControlEngineering.id("pan_tilt_bearing/support_follows_structure"),
            false);
    /**
     * Stored by enum constant name; an unknown name yields a DataResult error rather than
     * throwing, so bad saved data is reported by the codec.
     */
    public static final StateKey<CncBearingMotion.Mode> MOTION_MODE =
            StateKey.codec(ControlEngineering.id("pan_tilt_bearing/motion_mode"),
                    Codec.STRING.comapFlatMap(value -> {
                        try {
                            return DataResult.success(CncBearingMotion.Mode.valueOf(value));
                        } catch (IllegalArgumentException ignored) {
                            return DataResult.error(() -> "Unknown pan-tilt motion mode: " + value);
                        }
                    }, Enum::name),
                    CncBearingMotion.Mode.CONSTANT);
    public static final StateKey<Double> MOTION_PARAMETER =
            StateKey.doubleKey(ControlEngineering.id("pan_tilt_bearing/motion_parameter"),
                    CncBearingMotion.DEFAULT_CONSTANT_PARAMETER);
    public static final StateKey<Double> CURRENT_YAW = numberKey("current_yaw");
    public static final StateKey<Double> CURRENT_PITCH = numberKey("current_pitch");
    public static final CommandKey<Boolean> SET_ANGLE_MODE = CommandKey.fromState(
            ControlEngineering.id("pan_tilt_bearing/set_angle_mode"),
            ANGLE_MODE);
    public static final CommandKey<Boolean> SET_HIDE_SUPPORT = CommandKey.fromState(
            ControlEngineering.id("pan_tilt_bearing/set_hide_support"),
            HIDE_SUPPORT);
    public static final CommandKey<Boolean> SET_SUPPORT_FOLLOWS_STRUCTURE = CommandKey.fromState(
            ControlEngineering.id("pan_tilt_bearing/set_support_follows_structure"),
            SUPPORT_FOLLOWS_STRUCTURE);
    public static final CommandKey<CncBearingMotion.Mode> SET_MOTION_MODE = CommandKey.fromState(
            ControlEngineering.id("pan_tilt_bearing/set_motion_mode"),
            MOTION_MODE);
    public static final CommandKey<Double> SET_MOTION_PARAMETER =
            setCommand("motion_parameter", MOTION_PARAMETER);
    public static final CommandKey<Unit> ASSEMBLE = CommandKey.of(
            ControlEngineering.id("pan_tilt_bearing/assemble"),
            SynaxisCodecs.UNIT);
    public static final CommandKey<Unit> DISASSEMBLE = CommandKey.of(
            ControlEngineering.id("pan_tilt_bearing/disassemble"),
            SynaxisCodecs.UNIT);
    /**
     * Order matches the offsets array: indices 0-2 self, 3-5 yaw companion, 6-8 pitch companion,
     * as offsetIndex computes and the UI loop assumes.
     */
    private static final List<StateKey<Double>> OFFSETS = List.of(
            SELF_OFFSET_X,
            SELF_OFFSET_Y,
            SELF_OFFSET_Z,
            YAW_COMPANION_OFFSET_X,
            YAW_COMPANION_OFFSET_Y,
            YAW_COMPANION_OFFSET_Z,
            PITCH_COMPANION_OFFSET_X,
            PITCH_COMPANION_OFFSET_Y,
            PITCH_COMPANION_OFFSET_Z);
    /**
     * Strips the "pan_tilt_bearing/" prefix so setCommand re-adds it with "set_", e.g. key path
     * pan_tilt_bearing/self_offset_x gives command pan_tilt_bearing/set_self_offset_x; index i
     * here pairs with OFFSETS index i.
     */
    private static final List<CommandKey<Double>> SET_OFFSETS = OFFSETS.stream()
            .map(key -> setCommand(key.id().getPath().substring("pan_tilt_bearing/".length()), key))
            .toList();

    private static final String CONTRAPTION_ID_TAG = "CncBearingContraption";
    private static final String PLANT_ENDPOINT_ID_TAG = "PlantEndpointId";

    private double yaw;
    private double pitch;
    private boolean angleMode = true;
    private boolean cannonMode;
    private boolean hideSupport;
    private boolean supportFollowsStructure;
    private CncBearingMotion.Mode motionMode = CncBearingMotion.Mode.CONSTANT;
    private double motionParameter = CncBearingMotion.DEFAULT_CONSTANT_PARAMETER;
    private double currentYaw;
    private double currentPitch;
    /**
     * True only inside read; validators then accept stored values freely and apply methods skip
     * world side effects such as disassembly or redstone relinking.
     */
    private boolean loading;
    /**
     * Backing storage for the nine offset fields, laid out as in OFFSETS.
     */
    private final double[] offsets = new double[9];
    /**
     * Live reference to the carried payload; cleared when its entity dies or unloads and rebuilt
     * from contraptionId on demand.
     */
    private CncBearingPayload contraption;
    /**
     * Persisted identity of the carried entity; kept while the entity is merely unloaded so the
     * bearing still counts as assembled.
     */
    private UUID contraptionId;
    private final CncBearingPlantState plantState = new CncBearingPlantState();
    /**
     * The port supplier is invoked through plantPort(), which also handles endpoint id collisions
     * and port replacement.
     */
    private final PlantPortRegistration plantRegistration = new PlantPortRegistration(this, this::plantPort);
    /**
     * Random until read replaces it from NBT; plantPort re-rolls it when another live port already
     * owns it.
     */
    private EndpointId plantEndpointId = EndpointId.random();
    private PanTiltBearingPlantPort plantPort;
    /**
     * Boolean controls write through markStateDirty and see the loading flag so they can skip side
     * effects during reads as well.
     */
    private final PanTiltBearingBooleanControls booleanControls = new PanTiltBearingBooleanControls(
            this,
            plantState,
            value -> markStateDirty(value),
            () -> loading);
    private final CncBearingAssemblyControl assemblyControl = new CncBearingAssemblyControl();
    /**
     * Fire input level after gating by the assembly controller; forced false whenever the plant
     * runtime is torn down or replaced.
     */
    private boolean firePowered;
    /**
     * Set by requestReassembly and passed to the assembly controller each tick until a REASSEMBLE
     * or DISASSEMBLE action clears it.
     */
    private boolean pendingReassembly;

    public CncBearingBlockEntity(BlockPos pos, BlockState state) {
        this(ControlEngineering.CNC_BEARING_BLOCK_ENTITY.get(), pos, state);
    }

    public CncBearingBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    protected String defaultDeviceName() {
        return "PTbearing";
    }

    @Override
    protected void defineBodyState(StateSchema.Builder builder) {
        // Targets first, then offsets, modes, motion, current angles and appearance flags, then
        // the boolean controls' own fields.
        defineTarget(builder, YAW, this::yaw, value -> yaw = value);
        defineTarget(builder, PITCH, this::pitch, value -> pitch = value);
        for (int index = 0; index < OFFSETS.size(); index++) {
            // Effectively final copy of the loop index so each lambda binds its own array slot.
            int selected = index;
            builder.field(OFFSETS.get(index))
                    .persistent()
                    .editable()
                    .sync(SyncTarget.UI, SyncTarget.RENDER)
                    .validate(value -> value != null && Double.isFinite(value)
                            && (loading || Math.abs(value) <= MAX_OFFSET))
                    .bind(() -> offsets[selected],
                            value -> offsets[selected] = Mth.clamp(value, -MAX_OFFSET, MAX_OFFSET));
        }
        builder.field(ANGLE_MODE)
                .persistent()
                .editable()
                .sync(SyncTarget.UI, SyncTarget.RENDER)
                .validate(value -> value != null)
                .bind(this::angleMode, this::applyAngleMode);
        builder.field(CANNON_MODE)
                .persistent()
                .editable()
                .sync(SyncTarget.UI, SyncTarget.RENDER)
                .validate(value -> value != null
                        && (value == cannonMode
                        || replicaOrLoading()
                        || !isAssembled()
                        || attachedContraption().filter(CncBearingPayload::canDisassemble).isPresent()))
                .bind(this::cannonMode, this::applyCannonMode);
        builder.field(MOTION_MODE)
                .persistent()
                .editable()
                .sync(SyncTarget.UI, SyncTarget.RENDER)
                .validate(value -> value != null)
                .bind(this::motionMode, this::applyMotionMode);
        builder.field(MOTION_PARAMETER)
                .persistent()
                .editable()
                .sync(SyncTarget.UI, SyncTarget.RENDER)
                .validate(value -> value != null && Double.isFinite(value) && value >= 0.0
                        && value <= (replicaOrLoading() || motionMode != CncBearingMotion.Mode.SMOOTH
                        ? CncBearingMotion.MAX_DEGREES_PER_SECOND
                        : 1.0))
                .bind(this::motionParameter, value -> motionParameter = value);
        // Current angles are wrapped into the -180..180 range by Mth.wrapDegrees, e.g. 190 is
        // stored as -170.
        defineCurrentAngle(builder, CURRENT_YAW, this::currentYaw, value -> currentYaw = Mth.wrapDegrees(value));
        defineCurrentAngle(builder, CURRENT_PITCH, this::currentPitch, value -> currentPitch = Mth.wrapDegrees(value));
        builder.field(HIDE_SUPPORT)
                .persistent()
                .editable()
                .sync(SyncTarget.UI, SyncTarget.RENDER)
                .validate(value -> value != null)
                .bind(this::hideSupport, value -> hideSupport = value);
        builder.field(SUPPORT_FOLLOWS_STRUCTURE)
                .persistent()
                .editable()
                .sync(SyncTarget.UI, SyncTarget.RENDER)
                .validate(value -> value != null)
                .bind(this::supportFollowsStructure, value -> supportFollowsStructure = value);
        booleanControls.defineState(builder);
    }

    /**
     * Target fields are bounded by MAX_DEGREES_PER_SECOND in both angle and speed mode, since one
     * field serves both meanings.
     */
    private static void defineTarget(StateSchema.Builder builder, StateKey<Double> key,
            DoubleSupplier getter, DoubleConsumer setter) {
        builder.field(key)
                .persistent()
                .editable()
                .sync(SyncTarget.UI, SyncTarget.RENDER)
                .validate(value -> value != null
                        && Double.isFinite(value)
                        && Math.abs(value) <= CncBearingMotion.MAX_DEGREES_PER_SECOND)
                .bind(getter::getAsDouble, setter::accept);
    }

    /**
     * Current angles are persisted and synced but not editable; only the tick, assembly and reads
     * change them, and syncing is throttled.
     */
    private static void defineCurrentAngle(StateSchema.Builder builder, StateKey<Double> key,
            DoubleSupplier getter, DoubleConsumer setter) {
        builder.field(key)
                .persistent()
                .sync(SyncTarget.UI, SyncTarget.RENDER)
                .throttle(1)
                .validate(value -> value != null && Double.isFinite(value))
                .bind(getter::getAsDouble, setter::accept);
    }

    /**
     * True while reading NBT or on a client replica, where server-only checks and side effects
     * must be skipped.
     */
    private boolean replicaOrLoading() {
        return loading || level != null && level.isClientSide();
    }

    @Override
    protected void defineBodyCommands(CommandRegistry commands) {
        // Each set command is tied to its state field, so commanded values go through the same
        // validators as other edits.
        commands.registerSetField(SET_YAW, YAW);
        commands.registerSetField(SET_PITCH, PITCH);
        commands.registerSetField(SET_ANGLE_MODE, ANGLE_MODE);
        commands.registerSetField(SET_CANNON_MODE, CANNON_MODE);
        commands.registerSetField(SET_HIDE_SUPPORT, HIDE_SUPPORT);
        commands.registerSetField(SET_SUPPORT_FOLLOWS_STRUCTURE, SUPPORT_FOLLOWS_STRUCTURE);
        commands.registerSetField(SET_MOTION_MODE, MOTION_MODE);
        commands.registerSetField(SET_MOTION_PARAMETER, MOTION_PARAMETER);
        for (int index = 0; index < OFFSETS.size(); index++) {
            commands.registerSetField(SET_OFFSETS.get(index), OFFSETS.get(index));
        }
        // Assembly commands are only queued in the plant state; serverTick's assembly controller
        // decides when to act on them.
        commands.register(ASSEMBLE, (context, ignored) ->
                requestAssembly(CncBearingPlantState.Command.ASSEMBLE));
        commands.register(DISASSEMBLE, (context, ignored) ->
                requestAssembly(CncBearingPlantState.Command.DISASSEMBLE));
        booleanControls.defineCommands(commands);
    }

    @Override
    protected void defineRedstone(RedstoneControlProxy.Builder redstone) {
        // Redstone slots write through setPanTarget/setTiltTarget, which ignore non-finite values
        // and clamp to the allowed speed range.
        redstone.doubleSlot("pan_target", YAW, this::setPanTarget)
                .label(text("pan_target"))
                .suggestedRange(-180.0, 180.0);
        redstone.doubleSlot("tilt_target", PITCH, this::setTiltTarget)
                .label(text("tilt_target"))
                .suggestedRange(-180.0, 180.0);
    }

    @Override
    protected void defineUi(UiSchema.Builder ui) {
        ui.page("control", SynaxisUiText.text("common.page.control"))
                .group("identity", SynaxisUiText.text("common.group.identity"));
        addDeviceNameUi(ui);
        ui.group("control", SynaxisUiText.text("common.group.control"));
        ui.toggle(ANGLE_MODE)
                .id("angle_mode")
                .label(SynaxisUiText.text("dynamic_motor.field.angle_mode"))
                .labelTooltipKey("dynamic_motor.field.angle_mode.label_tooltip")
                .valueTooltipKey("dynamic_motor.field.angle_mode.value_tooltip")
                .command(SET_ANGLE_MODE);
        targetUi(ui, YAW, SET_YAW, "yaw");
        targetUi(ui, PITCH, SET_PITCH, "pitch");
        ui.toggle(CANNON_MODE)
                .id("cannon_mode")
                .label(text("cannon_mode"))
                .labelTooltip(text("cannon_mode.tooltip"))
                .valueTooltip(text("cannon_mode.tooltip"))
                .command(SET_CANNON_MODE);
        ui.group("actions", SynaxisUiText.text("common.group.actions"))
                .action("assemble")
                .label(SynaxisUiText.text("common.action.assemble"))
                .labelTooltipKey("compact_flap.action.assemble.label_tooltip")
                .valueTooltipKey("compact_flap.action.assemble.value_tooltip")
                .command(ASSEMBLE)
                .action("disassemble")
                .label(SynaxisUiText.text("common.action.disassemble"))
                .labelTooltip(text("disassemble.label_tooltip"))
                .valueTooltip(text("disassemble.value_tooltip"))
                .command(DISASSEMBLE);

        ui.page("geometry", SynaxisUiText.text("dynamic_motor.page.geometry"));
        // index / 3 selects the group and index % 3 the axis, e.g. index 4 gives
        // yaw_companion_offset_y; the group header is emitted only on the x entry.
        for (int index = 0; index < OFFSETS.size(); index++) {
            String group = index < 3 ? "self_offset"
                    : index < 6 ? "yaw_companion_offset" : "pitch_companion_offset";
            String axis = List.of("x", "y", "z").get(index % 3);
            String field = group + "_" + axis;
            if (index % 3 == 0) {
                ui.group(group, text("group." + group));
            }
            ui.number(OFFSETS.get(index))
                    .id(field)
                    .label(index < 3 ? SynaxisUiText.text("dynamic_motor.field.self_" + axis)
                            : text("geometry." + group + "." + axis))
                    .labelTooltip(text("geometry." + group + ".tooltip"))
                    .valueTooltip(text("geometry." + group + ".tooltip"))
                    .range(-MAX_OFFSET, MAX_OFFSET)
                    .format("%.3f")
                    .command(SET_OFFSETS.get(index));
        }

        ui.page("motion", text("page.motion"))
                .group("motion", text("page.motion"))
                .option(MOTION_MODE, CncBearingMotion.Mode.class)
                .id("motion_mode")
                .label(text("motion_mode"))
                .labelTooltip(text("motion_mode.label_tooltip"))
                .valueTooltip(text("motion_mode.value_tooltip"))
                .optionLabel(CncBearingMotion.Mode.CONSTANT, text("motion.constant"))
                .optionLabel(CncBearingMotion.Mode.SMOOTH, text("motion.smooth"))
                .command(SET_MOTION_MODE);
        // Two widgets share MOTION_PARAMETER, one with the 0..MAX_DEGREES_PER_SECOND speed range
        // and one with the 0..1 range, mirroring the validator's mode-dependent bound.
        ui.number(MOTION_PARAMETER)
                .id("motion_parameter_speed")
                .label(text("motion_parameter"))
                .labelTooltip(text("motion_parameter.label_tooltip"))
                .valueTooltip(text("motion_parameter.value_tooltip"))
                .range(0.0, CncBearingMotion.MAX_DEGREES_PER_SECOND)
                .format("%.3f")
                .unit("°/s")
                .command(SET_MOTION_PARAMETER);
        ui.number(MOTION_PARAMETER)
                .id("motion_parameter_smooth")
                .label(text("motion_parameter"))
                .labelTooltip(text("motion_parameter.label_tooltip"))
                .valueTooltip(text("motion_parameter.value_tooltip"))
                .range(0.0, 1.0)
                .format("%.3f")
                .command(SET_MOTION_PARAMETER);

        ui.page("appearance", text("page.appearance"))
                .group("appearance", text("page.appearance"));
        ui.toggle(HIDE_SUPPORT)
                .id("hide_support")
                .label(text("hide_support"))
                .labelTooltip(text("hide_support.tooltip"))
                .valueTooltip(text("hide_support.tooltip"))
                .command(SET_HIDE_SUPPORT);
        ui.toggle(SUPPORT_FOLLOWS_STRUCTURE)
                .id("support_follows_structure")
                .label(text("support_follows_structure"))
                .labelTooltip(text("support_follows_structure.tooltip"))
                .valueTooltip(text("support_follows_structure.tooltip"))
                .command(SET_SUPPORT_FOLLOWS_STRUCTURE);
        booleanControls.defineUi(ui);
        // Layout is configured after every field, action and boolean control has been added.
        CncBearingLayout.configure(ui);
    }

    /**
     * Target widget with range ±MAX_DEGREES_PER_SECOND and degree unit, labelled and tooltipped
     * from keys derived from id.
     */
    private static void targetUi(UiSchema.Builder ui, StateKey<Double> key,
            CommandKey<Double> command, String id) {
        ui.number(key)
                .id(id)
                .label(text(id))
                .labelTooltip(text(id + ".label_tooltip"))
                .valueTooltip(text(id + ".value_tooltip"))
                .range(-CncBearingMotion.MAX_DEGREES_PER_SECOND, CncBearingMotion.MAX_DEGREES_PER_SECOND)
                .format("%.2f")
                .unit("°")
                .command(command);
    }

    public double yaw() {
        return yaw;
    }

    public double pitch() {
        return pitch;
    }

    public boolean angleMode() {
        return angleMode;
    }

    public boolean cannonMode() {
        return cannonMode;
    }

    /**
     * Same field as yaw(): the value is read as a speed or an angle depending on angleMode.
     */
    public double yawSpeed() {
        return yaw;
    }

    public double pitchSpeed() {
        return pitch;
    }

    public boolean hideSupport() {
        return hideSupport;
    }

    public boolean supportFollowsStructure() {
        return supportFollowsStructure;
    }

    public CncBearingMotion.Mode motionMode() {
        return motionMode;
    }

    public double motionParameter() {
        return motionParameter;
    }

    public double currentYaw() {
        return currentYaw;
    }

    public double currentPitch() {
        return currentPitch;
    }

    /**
     * Falls back to 0 when the current block state has no ROLL property.
     */
    public int roll() {
        BlockState state = getBlockState();
        return state.hasProperty(CncBearingBlock.ROLL)
                ? state.getValue(CncBearingBlock.ROLL)
                : 0;
    }

    public double offset(CncBearingOffsets.Axis rotationAxis, boolean companion, int axis) {
        return offsets[offsetIndex(rotationAxis, companion, axis)];
    }

    /**
     * companion=false resolves to the self offsets (index 0-2) and companion=true to the pitch
     * companion (6-8); the yaw companion is only reachable through the three-argument form.
     */
    public double offset(boolean companion, int axis) {
        return offset(companion ? CncBearingOffsets.Axis.PITCH : CncBearingOffsets.Axis.YAW, companion, axis);
    }

    /**
     * Packs the array into self, yaw-companion and pitch-companion vectors in OFFSETS order.
     */
    public CncBearingOffsets offsets() {
        return new CncBearingOffsets(
                new CncBearingGeometry.Vector(offsets[0], offsets[1], offsets[2]),
                new CncBearingGeometry.Vector(offsets[3], offsets[4], offsets[5]),
                new CncBearingGeometry.Vector(offsets[6], offsets[7], offsets[8]));
    }

    public void setPanTarget(double value) {
        setYaw(value);
    }

    public void setTiltTarget(double value) {
        setPitch(value);
    }

    @Override
    public EndpointId plantEndpointId() {
        return plantEndpointId;
    }

    /**
     * Non-finite input is ignored; Double.compare is used so that a switch between 0.0 and -0.0
     * still counts as a change and gets synced.
     */
    public void setYaw(double value) {
        if (!Double.isFinite(value)) return;
        double next = CncBearingMotion.clampSpeed(value);
        if (Double.compare(yaw, next) == 0) return;
        yaw = next;
        markStateDirty(YAW);
    }

    public void setPitch(double value) {
        if (!Double.isFinite(value)) return;
        double next = CncBearingMotion.clampSpeed(value);
        if (Double.compare(pitch, next) == 0) return;
        pitch = next;
        markStateDirty(PITCH);
    }

    /**
     * Public path marks the field dirty; applyAngleMode is also the field binding, where the
     * framework handles dirtiness itself.
     */
    public void setAngleMode(boolean value) {
        if (angleMode == value) return;
        applyAngleMode(value);
        markStateDirty(ANGLE_MODE);
    }

    private void applyAngleMode(boolean value) {
        boolean changed = angleMode != value;
        angleMode = value;
        // Relinking is skipped when nothing changed, during reads and on clients; otherwise links
        // are removed, direct inputs re-read and wireless links synced again in that order.
        if (!changed || loading || !(level instanceof ServerLevel)) return;
        RedstoneControlProxy redstone = redstone();
        redstone.removeWirelessLinks();
        redstone.refreshDirectInputs();
        redstone.syncWirelessLinks();
    }

    /**
     * On the server, an assembled bearing whose payload cannot disassemble, or is not loaded,
     * keeps its mode.
     */
    public void setCannonMode(boolean value) {
        if (value == cannonMode) return;
        if (!replicaOrLoading() && isAssembled()
                && attachedContraption().filter(CncBearingPayload::canDisassemble).isEmpty()) {
            return;
        }
        applyCannonMode(value);
        markStateDirty(CANNON_MODE);
    }

    private void applyCannonMode(boolean value) {
        if (cannonMode == value) return;
        // The payload kind must match cannonMode because attachPayload rejects mismatches, so the
        // current payload is disassembled before the flag flips, then the controller is told to
        // retry and the block state is updated.
        if (!replicaOrLoading() && isAssembled()) disassemble();
        cannonMode = value;
        assemblyControl.retryNow();
        syncModeAppearance();
    }

    /**
     * Runs only on the server and only when this instance is still the block entity at its
     * position, so a replaced or stale entity never rewrites the block.
     */
    private void syncModeAppearance() {
        if (!(level instanceof ServerLevel server)
                || server.getBlockEntity(worldPosition) != this) {
            return;
        }
        BlockState state = server.getBlockState(worldPosition);
        if (state.is(ControlEngineering.CNC_BEARING.get())
                && state.getValue(CncBearingBlock.CANNON_MODE) != cannonMode) {
            server.setBlock(worldPosition, state.setValue(CncBearingBlock.CANNON_MODE, cannonMode), Block.UPDATE_CLIENTS);
        }
    }

    public void setYawSpeed(double value) {
        setYaw(value);
    }

    public void setPitchSpeed(double value) {
        setPitch(value);
    }

    public void setMotionMode(CncBearingMotion.Mode value) {
        if (value == null || motionMode == value) return;
        applyMotionMode(value);
        markStateDirty(MOTION_MODE);
    }

    /**
     * On the server a mode switch resets the parameter to the new mode's default, because a speed
     * valid in CONSTANT can exceed SMOOTH's 0..1 bound; during reads the saved parameter is kept
     * and sanitized at the end of read.
     */
    private void applyMotionMode(CncBearingMotion.Mode value) {
        if (motionMode == value) return;
        motionMode = value;
        if (!replicaOrLoading()) {
            motionParameter = CncBearingMotion.defaultParameter(value);
            markStateDirty(MOTION_PARAMETER);
        }
    }

    public void setMotionParameter(double value) {
        if (!Double.isFinite(value)) return;
        // Sanitized for the current mode, so the same input can be stored differently in CONSTANT
        // and SMOOTH.
        double next = CncBearingMotion.sanitizeParameter(motionMode, value);
        if (Double.compare(motionParameter, next) == 0) return;
        motionParameter = next;
        markStateDirty(MOTION_PARAMETER);
    }

    @Override
    protected void serverTick() {
        // Order matters: the plant state is activated and the port registered before inputs are
        // drained, and plant targets are applied before motion is stepped this tick.
        plantState.activate();
        plantRegistration.refresh();
        booleanControls.refresh();
        CncBearingPlantState.Inputs inputs = plantState.drain();
        if (inputs.hasPanTarget()) setPanTarget(inputs.panTarget());
        if (inputs.hasTiltTarget()) setTiltTarget(inputs.tiltTarget());
        // pendingReassembly is passed in so the controller can turn a reassembly request into an
        // action.
        CncBearingAssemblyControl.Action assemblyAction = assemblyControl.tick(
                inputs, isAssembled(), pendingReassembly);
        // Fire is gated by the controller, e.g. while it is assembling; a rising edge is forwarded
        // only when the request came in this tick.
        boolean allowFire = assemblyControl.allowsFire();
        firePowered = allowFire && inputs.firePowered();
        boolean fireRisingEdge = allowFire && inputs.fireRequested();
        switch (assemblyAction) {
            case DISASSEMBLE -> {
                pendingReassembly = false;
                disassemble();
            }
            // If disassembly is refused, isAssembled stays true, assembly is skipped and
            // pendingReassembly remains set, so the controller sees the request again next tick.
            case REASSEMBLE -> {
                disassemble();
                if (!isAssembled()) {
                    pendingReassembly = false;
                    assemble();
                }
            }
            case ASSEMBLE -> assemble();
            default -> {
            }
        }

        CncBearingPayload entity = attachedContraption().orElse(null);
        // Without a controllable payload the pose is not stepped: fire input is still forwarded,
        // zero speeds are published, and the bearing counts as connected only if the stalled
        // entity is still attached and alive.
        if (entity == null || entity.isStalled() || !entity.canControlRotation()) {
            if (entity != null) updateFireInput(entity, fireRisingEdge);
            publishPlantState(0.0, 0.0, entity != null
                    && isAttachedTo(entity.entity())
                    && entity.isAliveOrStale());
            return;
        }
        double previousYaw = currentYaw;
        double previousPitch = currentPitch;
        // One step of 0.05 seconds; yaw and pitch are passed both as angle targets and as speeds,
        // and angleMode tells step which meaning to use.
        CncBearingMotion.Pose next = CncBearingMotion.step(
                new CncBearingMotion.Pose(currentYaw, currentPitch),
                angleMode,
                yaw, pitch, yaw, pitch,
                motionMode, motionParameter, 0.05);
        setCurrentPose(next);
        // Speed is the shortest angular change made this tick, scaled to per second and clamped to
        // the allowed speed range.
        double panSpeed = CncBearingMotion.clampSpeed(
                CncBearingMotion.shortestDelta(previousYaw, currentYaw) * CncBearingMotion.TICKS_PER_SECOND);
        double tiltSpeed = CncBearingMotion.clampSpeed(
                CncBearingMotion.shortestDelta(previousPitch, currentPitch) * CncBearingMotion.TICKS_PER_SECOND);
        updateFireInput(entity, fireRisingEdge);
        // Speeds are reported as zero whenever the payload is not attached to this bearing or its
        // entity is gone.
        boolean connected = isAttachedTo(entity.entity()) && entity.isAliveOrStale();
        publishPlantState(connected ? panSpeed : 0.0, connected ? tiltSpeed : 0.0, connected);
    }

    /**
     * Acts only for a cannon payload in cannon mode; the pose is pushed before the fire input so
     * firing uses the aim from this tick.
     */
    private void updateFireInput(CncBearingPayload payload, boolean risingEdge) {
        if (!cannonMode || !payload.isCannon()) return;
        syncContraptionPose(payload);
        payload.updateFireInput(firePowered, risingEdge);
    }

    /**
     * Sends the level only and never a rising edge; outside cannon mode it sends false, which
     * releases a held fire input.
     */
    public void syncCannonFireInput(CncBearingPayload payload) {
        if (level instanceof ServerLevel && payload.isCannon()) {
            payload.updateFireInput(cannonMode && firePowered, false);
        }
    }

    @Override
    protected void serverInitialize() {
        // Same preparation as the start of a tick, plus block state sync, so the plant sees an
        // initial sample before the first tick.
        super.serverInitialize();
        plantState.activate();
        plantRegistration.refresh();
        booleanControls.refresh();
        syncModeAppearance();
        publishPlantState(0.0, 0.0, attachedContraption().isPresent());
    }

    private PanTiltBearingPlantPort plantPort() {
        if (level instanceof ServerLevel server) {
            CimulinkWorldRuntime runtime = CimulinkWorldRuntimes.forLevel(server).runtime();
            PlantPort existing = runtime.plantPort(plantEndpointId).orElse(null);
            // The id is re-rolled until unused when a different port holds it, unless that port is
            // a pan-tilt port without a live owner, which is replaced; setChanged persists the new
            // id.
            if (existing != null && existing != plantPort
                    && (!(existing instanceof PanTiltBearingPlantPort other)
                    || other.hasLiveOwner())) {
                do {
                    plantEndpointId = EndpointId.random();
                } while (runtime.plantPort(plantEndpointId).isPresent());
                setChanged();
            }
        }
        // When the id changed, the old port's runtime is torn down (plant state cycled, controller
        // reset, reassembly and fire cleared) before a new port is built on the same plant state.
        if (plantPort == null || !plantPort.endpointId().equals(plantEndpointId)) {
            if (plantPort != null) {
                plantState.deactivate();
                assemblyControl.reset();
                pendingReassembly = false;
                firePowered = false;
                attachedContraption().ifPresent(this::syncCannonFireInput);
                plantState.activate();
            }
            plantPort = new PanTiltBearingPlantPort(this, this::deviceName, plantEndpointId, plantState);
        }
        return plantPort;
    }

    private void publishPlantState(double panSpeed, double tiltSpeed,
            boolean connected) {
        // The sample is always published; the CONNECTED block property is only written on the
        // server by the block entity that currently owns this position, and only when it differs,
        // with flag 2 so clients are updated.
        plantState.publishSample(currentYaw, currentPitch, panSpeed, tiltSpeed, connected);
        if (!(level instanceof ServerLevel server) || isRemoved()
                || server.getBlockEntity(worldPosition) != this) {
            return;
        }
        BlockState state = server.getBlockState(worldPosition);
        if (state.is(ControlEngineering.CNC_BEARING.get())
                && state.getValue(CncBearingBlock.CONNECTED) != connected) {
            server.setBlock(worldPosition,
                    state.setValue(CncBearingBlock.CONNECTED, connected), 2);
        }
    }

    /**
     * Fire is cleared before the cannon is synced so it ends unpowered; nulling plantPort makes
     * the next plantPort() call build a fresh port.
     */
    private void clearPlantRuntime() {
        firePowered = false;
        attachedContraption().ifPresent(this::syncCannonFireInput);
        booleanControls.close();
        assemblyControl.reset();
        pendingReassembly = false;
        plantState.deactivate();
        plantPort = null;
        plantRegistration.unregister();
    }

    /**
     * Marks only the axes whose value actually changed, so an unchanged axis does not resync.
     */
    private void setCurrentPose(CncBearingMotion.Pose pose) {
        if (Double.compare(currentYaw, pose.yaw()) != 0) {
            currentYaw = pose.yaw();
            markStateDirty(CURRENT_YAW);
        }
        if (Double.compare(currentPitch, pose.pitch()) != 0) {
            currentPitch = pose.pitch();
            markStateDirty(CURRENT_PITCH);
        }
    }

    public void setOffset(CncBearingOffsets.Axis rotationAxis, boolean companion, int axis, double value) {
        // The index is computed before the finiteness check, so an invalid axis throws even when
        // the value would be ignored.
        int index = offsetIndex(rotationAxis, companion, axis);
        if (!Double.isFinite(value)) return;
        double next = Mth.clamp(value, -MAX_OFFSET, MAX_OFFSET);
        if (Double.compare(offsets[index], next) == 0) return;
        offsets[index] = next;
        markStateDirty(OFFSETS.get(index));
    }

    public void setOffset(boolean companion, int axis, double value) {
        setOffset(companion ? CncBearingOffsets.Axis.PITCH : CncBearingOffsets.Axis.YAW,
                companion, axis, value);
    }

    /**
     * Examples: (PITCH, true, 1) gives 7, (YAW, true, 0) gives 3, and (either, false, 2) gives 2;
     * rotationAxis is ignored for self offsets but null still throws.
     */
    private static int offsetIndex(CncBearingOffsets.Axis rotationAxis, boolean companion, int axis) {
        if (rotationAxis == null) {
            throw new IllegalArgumentException("Rotation axis must be YAW or PITCH");
        }
        if (axis < 0 || axis > 2) {
            throw new IllegalArgumentException("Offset axis must be 0, 1 or 2");
        }
        return companion ? (rotationAxis == CncBearingOffsets.Axis.YAW ? 3 : 6) + axis : axis;
    }

    /**
     * Anchor is the block next to the bearing in its facing direction.
     */
    public BlockPos getContraptionAnchor() {
        return worldPosition.relative(getDirection());
    }

    public void syncContraptionPose(CncBearingPayload entity) {
        // Pushes facing, roll, current angles and all offsets to the payload in one call.
        entity.setPose(getDirection(), roll(), currentYaw, currentPitch, offsets());
    }

    public Optional<CncBearingPayload> attachedContraption() {
        // A dead reference is dropped; the UUID is forgotten only when the removal reason destroys
        // the entity, so an entity unloaded with its chunk can be found again by UUID.
        if (contraption != null && !contraption.entity().isAliveOrStale()) {
            Entity.RemovalReason reason = contraption.entity().getRemovalReason();
            contraption = null;
            if (reason != null && reason.shouldDestroy()) {
                contraptionId = null;
                setChanged();
            }
        }
        // Lookup by UUID only on the server, and only accepted when the entity found is a payload.
        if (contraption == null && contraptionId != null
                && level instanceof ServerLevel server
                && server.getEntity(contraptionId) instanceof CncBearingPayload found) {
            contraption = found;
        }
        return Optional.ofNullable(contraption);
    }

    /**
     * Counts as assembled when a UUID is stored even if the entity is not loaded, which blocks new
     * assembly until it returns or is destroyed.
     */
    public boolean isAssembled() {
        attachedContraption();
        return contraption != null || contraptionId != null;
    }

    public boolean hasAttachedContraptionOtherThan(AbstractContraptionEntity entity) {
        attachedContraption();
        // True only when a different UUID is bound; no UUID, or the same entity, returns false.
        return contraptionId != null && !contraptionId.equals(entity.getUUID());
    }

    @Override
    public boolean isAttachedTo(AbstractContraptionEntity entity) {
        // Compares the live reference by identity, so an unresolved UUID never counts as attached.
        return contraption != null && entity == contraption.entity();
    }

    @Override
    public void attach(ControlledContraptionEntity entity) {
        // Only CNC contraption entities carrying a BearingContraption are accepted from Create's
        // attach callback.
        if (!(entity instanceof CncBearingContraptionEntity cnc)
                || !(cnc.getContraption() instanceof BearingContraption)) {
            return;
        }
        attachPayload(cnc);
    }

    public void attachPayload(CncBearingPayload payload) {
        // Rejects null, a payload whose cannon kind differs from cannonMode, or any payload while
        // another entity is bound.
        if (payload == null || payload.isCannon() != cannonMode
                || hasAttachedContraptionOtherThan(payload.entity())) return;
        contraption = payload;
        contraptionId = payload.entity().getUUID();
        // The UUID is persisted, then the new payload gets the current pose and fire level before
        // the connection is published.
        setChanged();
        syncContraptionPose(payload);
        syncCannonFireInput(payload);
        if (level instanceof ServerLevel) {
            publishPlantState(0.0, 0.0, true);
        }
    }

    public void requestAssembly(CncBearingPlantState.Command command) {
        // Ignored on clients and when this instance is removed or no longer at its position;
        // otherwise the command is tagged with the plant state's current generation.
        if (!(level instanceof ServerLevel server) || isRemoved()
                || server.getBlockEntity(worldPosition) != this) {
            return;
        }
        plantState.activate();
        plantState.publishCommand(command, plantState.generation());
    }

    public void assemble() {
        // Does nothing on clients or while a payload, loaded or not, is still bound.
        if (!(level instanceof ServerLevel server) || isAssembled()) return;
        if (cannonMode) {
            assembleCannon(server);
            return;
        }
        assembleStructure(server);
    }

    private void assembleCannon(ServerLevel server) {
        // Silently does nothing when the cannon bridge is unavailable.
        if (!CbcBearingBridge.available()) return;
        CncBearingMotion.Pose previousPose = new CncBearingMotion.Pose(currentYaw, currentPitch);
        // The pose is zeroed so the cannon is built at rest; it is restored when the bridge
        // returns no payload or throws AssemblyException.
        setCurrentPose(CncBearingMotion.Pose.ZERO);
        try {
            CncBearingPayload payload = CbcBearingBridge.assemble(this);
            if (payload == null) {
                setCurrentPose(previousPose);
                return;
            }
            attachPayload(payload);
            AllSoundEvents.CONTRAPTION_ASSEMBLE.playOnServer(server, worldPosition);
        } catch (AssemblyException exception) {
            setCurrentPose(previousPose);
            ControlEngineering.LOGGER.info(
                    "Could not assemble pan-tilt cannon at {}: {}", worldPosition, exception.getMessage());
        }
    }

    private void assembleStructure(ServerLevel server) {
        BearingContraption captured = new BearingContraption(false, getDirection());
        try {
            // A capture that returns false or throws leaves the world and pose unchanged.
            if (!captured.assemble(server, worldPosition)) return;
        } catch (AssemblyException exception) {
            ControlEngineering.LOGGER.info("Could not assemble pan-tilt bearing at {}", worldPosition, exception);
            return;
        }
        // Pose is zeroed only after a successful capture, then the entity is configured and posed
        // before the captured blocks are removed from the world.
        setCurrentPose(CncBearingMotion.Pose.ZERO);

        CncBearingContraptionEntity entity = CncBearingContraptionEntity.create(server, this, captured);
        entity.setRotationAxis(getDirection().getAxis());
        syncContraptionPose(entity);
        captured.removeBlocksFromWorld(server, BlockPos.ZERO);
        entity.initializeCapturedContraption();
        // If the level refuses the new entity, the assembly is rolled back and nothing is
        // attached.
        if (!server.addFreshEntity(entity)) {
            entity.rollbackAssembly();
            return;
        }
        attach(entity);
        AllSoundEvents.CONTRAPTION_ASSEMBLE.playOnServer(server, worldPosition);
    }

    public void disassemble() {
        // Refused on clients, with no payload, or when the payload cannot disassemble; in those
        // cases the binding is kept.
        if (!(level instanceof ServerLevel server)) return;
        CncBearingPayload entity = attachedContraption().orElse(null);
        if (entity == null) return;
        if (!entity.canDisassemble()) return;
        // Fire is released before disassembly so a cannon is not left powered.
        if (entity.isCannon()) {
            entity.updateFireInput(false, false);
        }
        entity.disassemble();
        // Both the reference and the UUID are cleared, the pose returns to zero and the disconnect
        // is published.
        contraption = null;
        contraptionId = null;
        setCurrentPose(CncBearingMotion.Pose.ZERO);
        setChanged();
        publishPlantState(0.0, 0.0, false);
        AllSoundEvents.CONTRAPTION_DISASSEMBLE.playOnServer(server, worldPosition);
    }

    public void requestReassembly() {
        // Only sets the flag; the next serverTick hands it to the assembly controller.
        pendingReassembly = true;
    }

    public void refreshBooleanRedstoneInputs() {
        booleanControls.refreshDirect();
    }

    public void onStall() {
        setChanged();
    }

    @Override
    public boolean isValid() {
        return !isRemoved();
    }

    @Override
    public BlockPos getBlockPosition() {
        return worldPosition;
    }

    public boolean canPlayerUse(Player player) {
        // False when no level, removed, or the player is in another level.
        if (level == null || isRemoved() || player.level() != level) return false;
        Vector3d position = positionModel();
        // The model-space position is moved into world space when the block sits on a physics
        // body; on clients an unavailable render body denies use.
        if (level.isClientSide()) {
            Optional<PhysicsRenderView> body = SynaxisClientPhysics.readRender(
                    level, worldPosition, 1.0f);
            if (body.isPresent()) {
                if (!body.get().available()) return false;
                body.get().modelToWorldPosition(position, position);
            }
        } else {
            PhysicsBodyView body = readSelfPhysics();
            if (!body.isEmpty()) body.modelToWorldPosition(position, position);
        }
        // 64.0 is a squared distance, so the reach is 8 blocks; a non-finite transformed position
        // denies use.
        return position.isFinite()
                && player.distanceToSqr(position.x, position.y, position.z)
                <= 64.0;
    }

    @Override
    public boolean openSettings(ServerPlayer player) {
        return canPlayerUse(player) && super.openSettings(player);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        booleanControls.write(tag, registries);
        // Version marker written so read can tell saves made before current angles were persisted.
        tag.putInt("CncMotionVersion", 1);
        if (contraptionId != null) {
            tag.putUUID(CONTRAPTION_ID_TAG, contraptionId);
        }
        // The plant endpoint id is saved to disk only and never sent to clients.
        if (!clientPacket) {
            tag.putUUID(PLANT_ENDPOINT_ID_TAG, plantEndpointId.value());
        }
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        // Runtime is torn down and the endpoint id restored before fields load, so the next
        // plantPort() call builds a port under the saved id.
        if (!clientPacket) {
            clearPlantRuntime();
            plantEndpointId = tag.hasUUID(PLANT_ENDPOINT_ID_TAG)
                    ? EndpointId.of(tag.getUUID(PLANT_ENDPOINT_ID_TAG))
                    : EndpointId.random();
        }
        // finally resets loading even when a read throws, so later edits are validated normally.
        loading = true;
        try {
            super.read(tag, registries, clientPacket);
            booleanControls.read(tag, registries);
        } finally {
            loading = false;
        }
        // Old saves without the marker and without current-angle fields start with current angles
        // equal to the targets.
        if (!clientPacket && !tag.contains("CncMotionVersion")) {
            CompoundTag fields = tag.getCompound("synaxis_state").getCompound("fields");
            if (!fields.contains(CURRENT_YAW.id().toString())) currentYaw = yaw;
            if (!fields.contains(CURRENT_PITCH.id().toString())) currentPitch = pitch;
        }
        // Validators were relaxed while loading, so the parameter is brought back into its mode's
        // range here.
        motionParameter = CncBearingMotion.sanitizeParameter(
                motionMode, motionParameter);
        contraptionId = tag.hasUUID(CONTRAPTION_ID_TAG)
                ? tag.getUUID(CONTRAPTION_ID_TAG) : null;
        // The live reference is dropped so it is re-resolved from the loaded UUID.
        contraption = null;
    }

    @Override
    public void writeSafe(CompoundTag tag, HolderLookup.Provider registries) {
        super.writeSafe(tag, registries);
        booleanControls.writeSafe(tag, registries);
        tag.putInt("CncMotionVersion", 1);
        // Both ids are stripped so a copy made from this data cannot claim the same entity or
        // plant endpoint.
        tag.remove(CONTRAPTION_ID_TAG);
        tag.remove(PLANT_ENDPOINT_ID_TAG);
    }

    @Override
    protected boolean shouldWriteBlueprintState(StateKey<?> key) {
        // Current angles are runtime pose, not configuration, so blueprints leave them out.
        return !key.equals(CURRENT_YAW)
                && !key.equals(CURRENT_PITCH)
                && super.shouldWriteBlueprintState(key);
    }

    @Override
    public void remove() {
        // finally makes sure the plant runtime is cleared and the removal completes even if
        // disassembly throws.
        try {
            disassemble();
        } finally {
            clearPlantRuntime();
            super.remove();
        }
    }

    @Override
    public void destroy() {
        // Same order as remove: disassemble first, then clear the plant runtime and destroy.
        try {
            disassemble();
        } finally {
            clearPlantRuntime();
            super.destroy();
        }
    }

    @Override
    public void onChunkUnloaded() {
        // No disassembly here, so the UUID survives and the payload can be found again when the
        // chunk reloads.
        try {
            clearPlantRuntime();
        } finally {
            super.onChunkUnloaded();
        }
    }

    @Override
    public void invalidate() {
        try {
            // Only plant runtime is cleared on invalidation; the contraption binding is left as
            // is.
            clearPlantRuntime();
        } finally {
            super.invalidate();
        }
    }

    /**
     * Double state key under the pan_tilt_bearing/ path with default 0.0.
     */
    private static StateKey<Double> numberKey(String name) {
        return StateKey.doubleKey(
                ControlEngineering.id("pan_tilt_bearing/" + name),
                0.0);
    }

    /**
     * Set command id is pan_tilt_bearing/set_ followed by name, bound to the given state key.
     */
    private static CommandKey<Double> setCommand(String name, StateKey<Double> key) {
        return CommandKey.fromState(
                ControlEngineering.id("pan_tilt_bearing/set_" + name),
                key);
    }

    /**
     * Translation key under gui.control_engineering.pan_tilt_bearing.
     */
    private static Component text(String key) {
        return Component.translatable("gui.control_engineering.pan_tilt_bearing." + key);
    }
}
