/*
 * Holds a landing-gear wheel near the block with a paired guide (hinge) constraint and latch
 * constraint, then drives a launch along a rail and releases. Settings setters, the plant port and
 * redstone inputs all queue commands into one CatapultControlInputs. Each server tick drains one
 * command and passes it to tickServer, which releases, continues a pending reconfiguration,
 * maintains an existing capture, or scans live bodies for the nearest free wheel to attach.
 * Capture state is spread over the Capture record, two constraint slots, a suspension-override
 * lease and launch/suspension controls bound as a physics callback, and releaseCapture and
 * clearCaptureRuntime reset them together. After every tick the CAPTURED block state is set from
 * captureConfirmed, and every teardown hook goes through clearRuntime.
 */
package com.prirazo.controlengineering.block;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.api.device.CatapultSettings;
import com.prirazo.controlengineering.component.catapult.CatapultAction;
import com.prirazo.controlengineering.component.catapult.CatapultControlInputs;
import com.prirazo.controlengineering.component.catapult.CatapultRailGeometry;
import com.prirazo.controlengineering.component.catapult.CatapultRedstoneConfiguration;
import com.prirazo.controlengineering.component.lifecycle.ResourceScope;
import com.prirazo.controlengineering.integration.create.CatapultRedstoneInputs;
import com.prirazo.controlengineering.integration.gearwork.synaxis.physics.GearworkSuspensionMount;
import com.prirazo.controlengineering.integration.gearwork.synaxis.physics.GearworkSuspensionOverrides;
import com.prirazo.controlengineering.integration.gearwork.synaxis.physics.GearworkWheelAdapter;
import com.prirazo.controlengineering.integration.gearwork.synaxis.physics.GearworkWheelConstraintData;
import com.prirazo.controlengineering.integration.synaxis.blockentity.SynaxisNetworkBinding;
import com.prirazo.controlengineering.integration.synaxis.cimulink.PlantPortRegistration;
import com.prirazo.controlengineering.integration.synaxis.device.catapult.CatapultPlantPort;
import com.prirazo.controlengineering.integration.synaxis.device.catapult.CatapultSynaxisDefinition;
import com.prirazo.controlengineering.integration.synaxis.physics.CatapultCaptureAppearance;
import com.prirazo.controlengineering.integration.synaxis.physics.CatapultConstraintSlot;
import com.prirazo.controlengineering.integration.synaxis.physics.CatapultDeferredCleanup;
import com.prirazo.controlengineering.integration.synaxis.physics.CatapultHingeGeometry;
import com.prirazo.controlengineering.integration.synaxis.physics.CatapultLaunchControl;
import com.prirazo.controlengineering.integration.synaxis.physics.CatapultSuspensionControl;
import com.prirazo.controlengineering.integration.synaxis.physics.CatapultSuspensionMass;
import com.prirazo.controlengineering.integration.synaxis.physics.GenericConstraintAnchorAccess;
import com.prirazo.controlengineering.integration.synaxis.physics.PhysicsControlRegistration;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntityAccess;
import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntitySupport;
import com.verr1.synaxis.foundation.cimulink.core.CimulinkNames;
import com.verr1.synaxis.foundation.cimulink.game.body.PlantEndpointProvider;
import com.verr1.synaxis.foundation.cimulink.game.body.PlantPort;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntime;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;
import com.verr1.synaxis.foundation.physics.WorldBlockPos;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintAccess;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKey;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintStatus;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintUpdateResult;
import com.verr1.synaxis.foundation.physics.constraint.spec.GenericConstraintSpec;
import com.verr1.synaxis.foundation.physics.render.PhysicsRenderView;
import com.verr1.synaxis.foundation.physics.render.SynaxisClientPhysics;
import com.verr1.synaxis.foundation.state.StateKey;

import java.util.EnumMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.joml.Vector3d;

/**
 * Serves three roles: it stores the user-facing catapult settings, it exposes network/UI support
 * through the Synaxis binding, and it provides the plant endpoint that links the device into a
 * Cimulink runtime.
 */
public final class CatapultBlockEntity extends SmartBlockEntity implements CatapultSettings, NetworkBlockEntityAccess, PlantEndpointProvider {
    /**
     * A single command queue shared by the plant port, the redstone inputs and the public request
     * methods. tick drains it once per server tick.
     */
    private final CatapultControlInputs inputs = new CatapultControlInputs();
    /**
     * Changes to any wireless frequency slot call back into frequencyContentsChanged, so edits to
     * the slots are saved and the redstone wiring is refreshed.
     */
    private final CatapultRedstoneConfiguration redstoneConfiguration = new CatapultRedstoneConfiguration(this::frequencyContentsChanged);
    private final CatapultRedstoneInputs redstoneInputs = new CatapultRedstoneInputs(this, redstoneConfiguration, inputs);
    private final SynaxisNetworkBinding network = new SynaxisNetworkBinding(this, new CatapultSynaxisDefinition(this));
    private final PlantPortRegistration plantRegistration = new PlantPortRegistration(this, this::plantPort);
    /**
     * Starts random for each instance, then read replaces it from saved data. plantPort swaps it
     * for a new unused id if another live owner already holds this one in the runtime.
     */
    private EndpointId endpointId = EndpointId.random();
    /**
     * Cached plant port. It is rebuilt whenever its endpoint id no longer matches endpointId, and
     * it is dropped in clearRuntime.
     */
    private CatapultPlantPort port;
    private String name = "catapult";
    private boolean simulateSuspension;
    private boolean freeRotation = true;
    private double releaseDistance = CatapultSynaxisDefinition.DEFAULT_RELEASE_DISTANCE;
    private double terminalSpeed = CatapultSynaxisDefinition.DEFAULT_TERMINAL_SPEED;
    private double horizontalAngle;
    private boolean visualizeGuide = true;
    /**
     * True only while read runs. Setters and command requests check it, so values applied from
     * saved data neither mark state dirty nor queue commands.
     */
    private boolean loading;
    /**
     * Non-null while a wheel is held. It records the settings in force at attach time, so
     * tickServer can detect that they have changed since then.
     */
    private Capture capture;
    /**
     * Whether the block should show as captured. refreshCaptureAppearance derives it again each
     * tick from the constraint statuses and writes it into the CAPTURED block state.
     */
    private boolean captureConfirmed;
    /**
     * A capture whose settings differ from the current ones. While set, ticks try to release it
     * and reattach the same wheel with the current settings.
     */
    private Capture pendingReconfiguration;
    /**
     * Remembers a launch command given during reconfiguration, so the launch can start once the
     * new constraints are both active.
     */
    private boolean launchAfterReconfiguration;
    /**
     * Created lazily by hingeSlot and latchSlot, each bound to a key derived from this block's
     * position.
     */
    private CatapultConstraintSlot hingeSlot;
    private CatapultConstraintSlot latchSlot;
    /**
     * Created on the first capture, then rebound for each later capture. It is closed on release
     * but the field is never cleared.
     */
    private PhysicsControlRegistration captureRegistration;
    private CatapultLaunchControl launchControl;
    private CatapultSuspensionControl suspensionControl;
    private GearworkSuspensionMount suspensionMount;
    /**
     * The claim on the wheel's suspension override. A capture counts as established only while
     * this lease is active. Release closes it, or hands it to deferred cleanup.
     */
    private GearworkSuspensionOverrides.Lease compressionLease;
    /**
     * The mount of the most recent capture. It is used only in the no-wheel diagnostic.
     */
    private BlockPos lastMount;
    /**
     * Set at the start of releaseCapture and cleared in clearCaptureRuntime. If removal is
     * rejected it stays true, so the next tick's established check fails and the release is tried
     * again.
     */
    private boolean releasing;
    /**
     * Throttle state for diagnose. A message logs only when its reason differs from lastDiagnostic
     * and the game time has reached nextDiagnosticTick.
     */
    private long nextDiagnosticTick;
    private String lastDiagnostic = "";

    /**
     * A snapshot of the held wheel and of the launcher, facing and three settings at attach time.
     * Any mismatch with the live values ends or rebuilds the capture.
     */
    private record Capture(
            BodyId wheelBody,
            BlockPos mount,
            BodyId launcherBody,
            Direction facing,
            boolean simulatedSuspension,
            double horizontalAngle,
            boolean freeRotation
    ) {
    }

    public CatapultBlockEntity(BlockPos pos, BlockState state) {
        super(ControlEngineering.CATAPULT_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public NetworkBlockEntitySupport networkSupport() {
        return network.support();
    }

    @Override
    public EndpointId plantEndpointId() {
        return endpointId;
    }

    @Override
    public String deviceName() {
        return name;
    }

    @Override
    public boolean simulateSuspension() {
        return simulateSuspension;
    }

    @Override
    public boolean freeRotation() {
        return freeRotation;
    }

    @Override
    public double releaseDistance() {
        return releaseDistance;
    }

    @Override
    public double terminalSpeed() {
        return terminalSpeed;
    }

    @Override
    public double horizontalAngle() {
        return horizontalAngle;
    }

    @Override
    public boolean visualizeGuide() {
        return visualizeGuide;
    }

    /**
     * A null or blank value resets the name to "catapult". Any other value goes through
     * CimulinkNames.requireNameOrDefault, with the current name as the fallback. An unchanged
     * result returns early, and state is marked dirty only on a live server outside loading.
     */
    @Override
    public void setDeviceName(String value) {
        String next = value == null || value.isBlank()
                ? "catapult"
                : CimulinkNames.requireNameOrDefault(value, name);
        if (name.equals(next)) {
            return;
        }
        name = next;
        if (!loading && level instanceof ServerLevel) {
            markStateDirty(CatapultSynaxisDefinition.DEVICE_NAME);
        }
    }

    @Override
    public void setSimulateSuspension(boolean value) {
        if (simulateSuspension == value) {
            return;
        }
        simulateSuspension = value;
        if (!loading && level instanceof ServerLevel) {
            markStateDirty(CatapultSynaxisDefinition.SIMULATE_SUSPENSION);
        }
    }

    @Override
    public void setFreeRotation(boolean value) {
        if (freeRotation == value) {
            return;
        }
        // A change made while a launch is running is dropped, not deferred, so the rail direction
        // cannot shift mid-launch. During read the check is skipped.
        if (!loading && launchControl != null && launchControl.snapshot().running()) {
            return;
        }
        freeRotation = value;
        if (!loading && level instanceof ServerLevel) {
            markStateDirty(CatapultSynaxisDefinition.FREE_ROTATION);
        }
    }

    @Override
    public void setReleaseDistance(double value) {
        // The accepted range is 0 to 100 inclusive. Anything else is ignored. A value of 0 makes
        // beginLaunch release the wheel instead of launching it.
        if (!Double.isFinite(value) || value < 0.0 || value > 100.0 || releaseDistance == value) {
            return;
        }
        releaseDistance = value;
        if (!loading && level instanceof ServerLevel) {
            markStateDirty(CatapultSynaxisDefinition.RELEASE_DISTANCE);
        }
    }

    @Override
    public void setTerminalSpeed(double value) {
        // Any finite value of zero or more is accepted. At zero, beginLaunch returns without
        // starting and without logging, so the wheel stays held.
        if (!Double.isFinite(value) || value < 0.0 || terminalSpeed == value) {
            return;
        }
        terminalSpeed = value;
        if (!loading && level instanceof ServerLevel) {
            markStateDirty(CatapultSynaxisDefinition.TERMINAL_SPEED);
        }
    }

    @Override
    public void setHorizontalAngle(double value) {
        // The accepted range is -180 to 180 degrees inclusive. Like free rotation, the angle is
        // frozen while a launch is running because it feeds the rail's forward direction.
        if (!Double.isFinite(value) || value < -180.0 || value > 180.0 || horizontalAngle == value) {
            return;
        }
        if (!loading && launchControl != null && launchControl.snapshot().running()) {
            return;
        }
        horizontalAngle = value;
        if (!loading && level instanceof ServerLevel) {
            markStateDirty(CatapultSynaxisDefinition.HORIZONTAL_ANGLE);
        }
    }

    @Override
    public void setVisualizeGuide(boolean value) {
        if (visualizeGuide == value) {
            return;
        }
        visualizeGuide = value;
        if (!loading && level instanceof ServerLevel) {
            markStateDirty(CatapultSynaxisDefinition.VISUALIZE_GUIDE);
        }
    }

    /**
     * Only queues the request. Nothing happens until the next tick drains the queue, and the
     * request is ignored on clients, during loading and after removal.
     */
    @Override
    public void requestCapture() {
        if (loading || !(level instanceof ServerLevel) || isRemoved()) {
            return;
        }
        inputs.activate();
        inputs.requestCapture();
    }

    @Override
    public void requestRelease() {
        if (loading || !(level instanceof ServerLevel) || isRemoved()) {
            return;
        }
        inputs.activate();
        inputs.requestRelease();
    }

    /**
     * The condition is negated, so the body runs only on a live, non-removed server entity outside
     * loading. It releases now, falling back to deferred constraint cleanup. It also queues a
     * release so the next tick releases again, and it refreshes the block state so CAPTURED clears
     * at once.
     */
    public void prepareWrenchRotation() {
        if (!(loading || !(level instanceof ServerLevel server) || isRemoved())) {
            releaseWithDeferredCleanup();
            requestRelease();
            refreshCaptureAppearance(server);
        }
    }

    @Override
    public void requestLaunch() {
        if (loading || !(level instanceof ServerLevel) || isRemoved()) {
            return;
        }
        inputs.activate();
        inputs.requestLaunch();
    }

    @Override
    public String triggerFace(CatapultAction action) {
        return redstoneConfiguration.triggerFace(action);
    }

    /**
     * The face is stored before the guards are checked, so it also takes effect during loading or
     * on a client. Only on a live server are the matching state key marked dirty and the redstone
     * wiring refreshed.
     */
    @Override
    public void setTriggerFace(CatapultAction action, String face) {
        if (!redstoneConfiguration.setTriggerFace(action, face)
                || loading
                || !(level instanceof ServerLevel)
                || isRemoved()) {
            return;
        }
        StateKey key =
                switch (action) {
                    case CAPTURE -> CatapultSynaxisDefinition.CAPTURE_TRIGGER_FACE;
                    case RELEASE -> CatapultSynaxisDefinition.RELEASE_TRIGGER_FACE;
                    case LAUNCH -> CatapultSynaxisDefinition.LAUNCH_TRIGGER_FACE;
                };
        markStateDirty(key);
        redstoneInputs.configurationChanged();
    }

    @Override
    public ItemStackHandler wirelessFrequency(CatapultAction action) {
        return redstoneConfiguration.wirelessFrequency(action);
    }

    /**
     * Reached through the configuration's callback. setChanged keeps the new frequency items in
     * the next save, and configurationChanged rebinds the wireless inputs.
     */
    @Override
    public void frequencyContentsChanged(CatapultAction action) {
        if (loading || !(level instanceof ServerLevel) || isRemoved()) {
            return;
        }
        setChanged();
        redstoneInputs.configurationChanged();
    }

    /**
     * Re-reads direct redstone power on a live server entity. It is a no-op while loading or after
     * removal.
     */
    public void refreshRedstoneInputs() {
        if (loading || !(level instanceof ServerLevel) || isRemoved()) {
            return;
        }
        redstoneInputs.refreshDirect();
    }

    public boolean openSettings(ServerPlayer player) {
        return canPlayerUse(player) && networkSupport().openSettings(player);
    }

    /**
     * Checks reach against the block centre, moved into world space when the block sits on a
     * moving physics body. Clients use the render view at a partial tick of 1 and refuse while it
     * is unavailable. Servers read the body, except for ground, and refuse if it is empty. The
     * limit is squared: a player 7 blocks away gives 49 and passes, while one 9 away gives 81 and
     * fails.
     */
    public boolean canPlayerUse(Player player) {
        if (level == null || isRemoved() || player.level() != level) {
            return false;
        }
        Vector3d position =
                new Vector3d(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5);
        if (level.isClientSide()) {
            Optional<PhysicsRenderView> view =
                    SynaxisClientPhysics.readRender(level, worldPosition, 1f);
            if (view.isPresent()) {
                if (!view.get().available()) {
                    return false;
                }
                view.get().modelToWorldPosition(position, position);
            }
        } else if (level instanceof ServerLevel server) {
            Optional<BodyId> body = SynaxisPhysics.bodyAt(server, worldPosition);
            if (body.isPresent() && !body.get().isGround()) {
                Optional<PhysicsBodyView> view = SynaxisPhysics.runtime().read(body.get());
                if (view.isEmpty() || view.get().isEmpty()) {
                    return false;
                }
                view.get().modelToWorldPosition(position, position);
            }
        }
        return position.isFinite() && player.distanceToSqr(position.x, position.y, position.z) <= 64.0;
    }

    /**
     * On a server, inputs and registrations are brought up at once, without waiting for the first
     * tick. captureConfirmed is reset so the block state is derived again from the actual
     * constraint status, and a CAPTURED flag left from before is not trusted.
     */
    @Override
    public void initialize() {
        super.initialize();
        network.afterInitialize();
        if (level instanceof ServerLevel server && !isRemoved()) {
            inputs.activate();
            plantRegistration.refresh();
            redstoneInputs.refresh();
            captureConfirmed = false;
            refreshCaptureAppearance(server);
        }
    }

    @Override
    public void tick() {
        // The network binding runs before the base tick, then again after it via afterInitialize.
        // The registrations and redstone inputs are refreshed each tick, before the queue is
        // drained.
        network.beforeTick();
        super.tick();
        if (!(level instanceof ServerLevel server) || isRemoved()) {
            return;
        }
        network.afterInitialize();
        inputs.activate();
        plantRegistration.refresh();
        redstoneInputs.refresh();
        // At most one command is taken per tick, and tickServer acts on that command alone.
        CatapultControlInputs.Command command = inputs.drain();
        // The nested finally blocks ensure the block state and the network's after-tick step both
        // still run when tickServer throws.
        try {
            tickServer(server, command);
        } finally {
            try {
                refreshCaptureAppearance(server);
            } finally {
                network.afterServerTick();
            }
        }
    }

    /**
     * Guards against running for a block entity that has been replaced, or for a position no
     * longer holding a catapult. Without a capture both statuses count as REMOVED. A setBlock with
     * UPDATE_CLIENTS is sent only when the flag actually changes.
     */
    private void refreshCaptureAppearance(ServerLevel server) {
        if (isRemoved() || server.getBlockEntity(worldPosition) != this) {
            return;
        }
        BlockState state = server.getBlockState(worldPosition);
        if (!(state.getBlock() instanceof CatapultBlock)) {
            return;
        }
        ConstraintStatus guide =
                capture == null
                        ? ConstraintStatus.REMOVED
                        : hingeSlot(server).status().orElse(ConstraintStatus.REMOVED);
        ConstraintStatus latch =
                capture == null
                        ? ConstraintStatus.REMOVED
                        : latchSlot(server).status().orElse(ConstraintStatus.REMOVED);
        captureConfirmed =
                CatapultCaptureAppearance.confirmed(
                        captureConfirmed, capture != null, guide, latch);
        if (state.getValue(CatapultBlock.CAPTURED) != captureConfirmed) {
            server.setBlock(
                    worldPosition,
                    state.setValue(CatapultBlock.CAPTURED, captureConfirmed),
                    Block.UPDATE_CLIENTS);
        }
    }

    /**
     * The cases are tried in a fixed order. A RELEASE command wins over all others. A finished or
     * failed launch releases unless a reconfiguration is pending. A missing Gearwork adapter
     * releases, and is reported only when a capture was asked for. A pending reconfiguration comes
     * next, then upkeep of an existing capture. Only after a successful release can a new capture
     * search run.
     */
    private void tickServer(ServerLevel server, CatapultControlInputs.Command command) {
        if (isRemoved()) {
            return;
        }
        boolean attemptCapture = command == CatapultControlInputs.Command.CAPTURE;
        if (command == CatapultControlInputs.Command.RELEASE) {
            release();
            return;
        }
        if (pendingReconfiguration == null
                && launchControl != null
                && (launchControl.snapshot().completed() || launchControl.snapshot().failed())) {
            release();
            return;
        }
        if (!GearworkWheelAdapter.available()) {
            release();
            if (attemptCapture) {
                diagnose(server, "gearwork-unavailable", "Gearwork adapter unavailable");
            }
            return;
        }
        // Yields the ground id when the catapult is not on a physics body. It is compared with the
        // captured launcher id, so moving the block onto another body ends the capture.
        BodyId launcher = SynaxisPhysics.bodyOrGroundAt(server, worldPosition);
        Direction facing = getBlockState().getValue(CatapultBlock.FACING);
        if (pendingReconfiguration != null) {
            if (command == CatapultControlInputs.Command.LAUNCH) {
                launchAfterReconfiguration = true;
            }
            continueReconfiguration(server, launcher, facing);
            return;
        }
        if (capture != null) {
            ConstraintStatus status =
                    hingeSlot(server).status().orElse(ConstraintStatus.REMOVED);
            var launchRunning = launchControl != null && launchControl.snapshot().running();
            // The latch is not required while a launch runs, since launching can leave only the
            // guide holding. Otherwise both constraints must be active or still waiting within the
            // slot's allowance at the current game time.
            var heldForCapture =
                    hingeSlot(server).captureReadyOrWaiting(server.getGameTime())
                            && (launchRunning
                            || latchSlot(server).captureReadyOrWaiting(server.getGameTime()));
            PhysicsBodyView wheelView =
                    SynaxisPhysics.runtime().read(capture.wheelBody()).map(PhysicsBodyView::snapshot)
                            .orElse(null);
            // Every condition must hold for the capture to be kept. If any one fails, control
            // falls through to the release below.
            boolean established =
                    !releasing
                            && launcher.equals(capture.launcherBody())
                            && facing == capture.facing()
                            && compressionLease != null
                            && compressionLease.active()
                            && heldForCapture
                            && GearworkWheelAdapter.isDeployed(server, capture.mount())
                            && SynaxisPhysics.bodyAt(server, capture.mount())
                            .filter(capture.wheelBody()::equals)
                            .isPresent()
                            && wheelView != null;
            if (established) {
                // When a setting differs from the capture's snapshot, the same wheel is reattached
                // with the current values, but never while launching. A LAUNCH command given here
                // is kept for after the reattachment.
                if ((capture.simulatedSuspension() != simulateSuspension
                                || capture.horizontalAngle() != horizontalAngle
                                || capture.freeRotation() != freeRotation)
                        && (launchControl == null || !launchControl.snapshot().running())) {
                    pendingReconfiguration = capture;
                    if (command == CatapultControlInputs.Command.LAUNCH) {
                        launchAfterReconfiguration = true;
                    }
                    continueReconfiguration(server, launcher, facing);
                    return;
                }
                // The aircraft mass group is worked out again every tick. An empty group leaves
                // maintained false, and the capture is then released.
                Set<BodyId> aircraft =
                        CatapultSuspensionMass.aircraftBodies(capture.wheelBody(), launcher);
                boolean maintained = !aircraft.isEmpty() && launchControl != null;
                if (maintained) {
                    launchControl.publishAircraft(aircraft);
                }
                if (maintained && capture.simulatedSuspension()) {
                    // In suspension mode a false result also releases. The hard-hinge update never
                    // ends the capture, even when the wheel data cannot be found.
                    maintained = updateCapturedSuspension(server, wheelView);
                } else if (maintained) {
                    updateCapturedHardHinge(server, wheelView);
                }
                if (maintained) {
                    // A launch starts only once both the guide and latch report ACTIVE. A plain
                    // LAUNCH command arriving earlier is lost, because it was drained. Only
                    // launchAfterReconfiguration carries a request over to a later tick.
                    if ((command == CatapultControlInputs.Command.LAUNCH || launchAfterReconfiguration)
                            && status == ConstraintStatus.ACTIVE
                            && latchSlot(server).status().orElse(ConstraintStatus.REMOVED)
                            == ConstraintStatus.ACTIVE) {
                        launchAfterReconfiguration = false;
                        beginLaunch(server);
                    }
                    return;
                }
            }
            // A guide still PENDING after its wait has expired is logged before the release below.
            if (status == ConstraintStatus.PENDING && !heldForCapture) {
                diagnose(
                        server,
                        "pending-timeout",
                        "Constraint remained pending; releasing wheel capture");
            }
        }
        // Any capture that was not kept is released here. A failed release stops the tick, and the
        // search for a new wheel runs only for a CAPTURE command.
        if (!release() || !attemptCapture) {
            return;
        }
        // Clears the throttle so the first problem of a new capture attempt is logged at once.
        lastDiagnostic = "";
        nextDiagnosticTick = server.getGameTime();
        // For a ground launcher the view stays null, and the geometry helpers receive null for it.
        PhysicsBodyView launcherView =
                launcher.isGround()
                        ? null
                        : SynaxisPhysics.runtime().read(launcher).map(PhysicsBodyView::snapshot)
                        .orElse(null);
        if (!launcher.isGround() && launcherView == null) {
            diagnose(server, "launcher-pose-missing", "Missing launcher pose: " + launcher);
            return;
        }
        GearworkWheelConstraintData nearest = null;
        PhysicsBodyView nearestBody = null;
        double nearestDistance = Double.POSITIVE_INFINITY;
        GearworkWheelConstraintData closestOutside = null;
        Vector3d closestOutsideWorld = null;
        double closestOutsideDistance = Double.POSITIVE_INFINITY;
        int liveBodies = 0;
        int readableBodies = 0;
        int leases = 0;
        int validWheels = 0;
        int outside = 0;
        var skipped = new EnumMap<GearworkWheelAdapter.SkipReason, Integer>(GearworkWheelAdapter.SkipReason.class);
        String firstException = "";
        // Every live body except the launcher and ground is scanned. The counters and skip reasons
        // feed only the no-wheel diagnostic.
        for (BodyId bodyId : SynaxisPhysics.liveBodies(server)) {
            if (bodyId.equals(launcher) || bodyId.isGround()) {
                continue;
            }
            liveBodies++;
            PhysicsBodyView body =
                    SynaxisPhysics.runtime().read(bodyId).map(PhysicsBodyView::snapshot).orElse(null);
            if (body == null || body.isEmpty()) {
                continue;
            }
            readableBodies++;
            GearworkWheelAdapter.ScanResult scan = GearworkWheelAdapter.scanAll(server, body);
            leases += scan.leaseCount();
            validWheels += scan.wheels().size();
            scan.skipCounts().forEach((reason, count) -> skipped.merge(reason, count, Integer::sum));
            if (firstException.isEmpty()) {
                firstException = scan.firstException();
            }
            for (GearworkWheelConstraintData wheel : scan.wheels()) {
                // Wheels whose suspension override is already claimed are skipped, so two
                // catapults never hold the same wheel.
                if (GearworkSuspensionOverrides.claimed(wheel.bodyId(), wheel.mountPos())) {
                    continue;
                }
                // Distances stay squared throughout and are only square-rooted for the log. A
                // wheel outside range is kept only as the closest miss. Among wheels in range, the
                // smallest distance wins and a tie keeps the one scanned first.
                double distance =
                        CatapultHingeGeometry.captureDistanceSquared(
                                wheel.wheelCenterWorld(),
                                worldPosition,
                                launcherView,
                                wheel.rollingRadius());
                if (!CatapultHingeGeometry.insideCaptureRange(distance)) {
                    outside++;
                    if (distance < closestOutsideDistance) {
                        closestOutside = wheel;
                        closestOutsideWorld = wheel.wheelCenterWorld();
                        closestOutsideDistance = distance;
                    }
                    continue;
                }
                if (distance < nearestDistance) {
                    nearest = wheel;
                    nearestBody = body;
                    nearestDistance = distance;
                }
            }
        }
        if (nearest == null) {
            // The reason encodes the counts, so the same situation is not logged over and over,
            // while a changed count counts as a new reason. The check comes before the long
            // message is built, so the message is only assembled when it would actually be logged.
            String reason =
                    "no-wheel:"
                            + liveBodies
                            + ":"
                            + readableBodies
                            + ":"
                            + skipped
                            + ":"
                            + validWheels;
            if (diagnosticDue(server, reason)) {
                String previous =
                        lastMount == null
                                ? "none"
                                : lastMount
                                + " deployed="
                                + GearworkWheelAdapter.isDeployed(server, lastMount)
                                + " body="
                                + SynaxisPhysics.bodyAt(server, lastMount);
                String closest =
                        closestOutside == null
                                ? "none"
                                : closestOutside.mountPos()
                                + " wheelCenterWorld=("
                                + closestOutsideWorld.x()
                                + ", "
                                + closestOutsideWorld.y()
                                + ", "
                                + closestOutsideWorld.z()
                                + ") distance="
                                + Math.sqrt(closestOutsideDistance)
                                + " sequence="
                                + closestOutside.diagnosticsSequence();
                diagnose(
                        server,
                        reason,
                        "No landing gear visual wheel center within distance < 1.5 of capture point; launcher="
                                + launcher
                                + " liveBodies="
                                + liveBodies
                                + " readableBodies="
                                + readableBodies
                                + " leases="
                                + leases
                                + " validWheels="
                                + validWheels
                                + " outsideRange="
                                + outside
                                + " skipped="
                                + skipped
                                + " previousMount="
                                + previous
                                + " closestOutside="
                                + closest
                                + " firstException="
                                + firstException);
            }
            return;
        }
        attachWheel(server, nearest, nearestBody, launcher, launcherView, facing);
    }

    /**
     * Does nothing unless the capture's launch control is idle. With a release distance of 0 the
     * wheel is simply let go, and with a terminal speed of 0 it stays held. Once started,
     * captureConfirmed is forced on and the bodies are woken, so the solver applies the launch at
     * once.
     */
    private void beginLaunch(ServerLevel server) {
        if (launchControl == null || launchControl.snapshot().running()) {
            return;
        }
        if (releaseDistance == 0.0) {
            release();
            return;
        }
        if (terminalSpeed == 0.0) {
            return;
        }
        if (!launchControl.start(releaseDistance, terminalSpeed)) {
            diagnose(
                    server,
                    "launch-invalid",
                    "Cannot start launch with distance="
                            + releaseDistance
                            + " terminalSpeed="
                            + terminalSpeed);
            return;
        }
        captureConfirmed = true;
        SynaxisPhysics.wakeUp(capture.wheelBody());
        if (!capture.launcherBody().isGround()) {
            SynaxisPhysics.wakeUp(capture.launcherBody());
        }
    }

    /**
     * Reattachment is abandoned, through release, if the launcher, facing, deployment or wheel
     * body at the mount has changed. Missing wheel data or poses only return, so the attempt is
     * retried next tick with pendingReconfiguration still set.
     */
    private void continueReconfiguration(ServerLevel server, BodyId launcher, Direction facing) {
        Capture target = pendingReconfiguration;
        if (!launcher.equals(target.launcherBody())
                || facing != target.facing()
                || !GearworkWheelAdapter.isDeployed(server, target.mount())
                || SynaxisPhysics.bodyAt(server, target.mount())
                .filter(target.wheelBody()::equals)
                .isEmpty()) {
            release();
            return;
        }
        PhysicsBodyView wheelView =
                SynaxisPhysics.runtime()
                        .read(target.wheelBody())
                        .map(PhysicsBodyView::snapshot)
                        .orElse(null);
        if (wheelView == null) {
            return;
        }
        GearworkWheelConstraintData wheel =
                GearworkWheelAdapter.readAll(server, wheelView).stream()
                        .filter(sample -> sample.mountPos().equals(target.mount()))
                        .findFirst()
                        .orElse(null);
        PhysicsBodyView launcherView =
                launcher.isGround()
                        ? null
                        : SynaxisPhysics.runtime().read(launcher).map(PhysicsBodyView::snapshot)
                        .orElse(null);
        if (wheel == null || (!launcher.isGround() && launcherView == null)) {
            return;
        }
        // releaseCapture is used rather than release so that pendingReconfiguration and
        // launchAfterReconfiguration survive a rejected removal and the step can be retried.
        if (!releaseCapture()) {
            return;
        }
        // Cleared before attaching. If attachWheel fails, nothing is held afterwards and no
        // further retry happens.
        pendingReconfiguration = null;
        attachWheel(server, wheel, wheelView, launcher, launcherView, facing);
    }

    /**
     * Builds the guide constraint from the settings now in force, claims the wheel's suspension
     * override, adds the latch and then creates the launch and suspension controls. Every failure
     * before the constraint replacement returns with no state changed. A rejected replacement
     * stores the lease first, so that release() closes it.
     */
    private void attachWheel(
            ServerLevel server,
            GearworkWheelConstraintData nearest,
            PhysicsBodyView nearestBody,
            BodyId launcher,
            PhysicsBodyView launcherView,
            Direction facing) {
        Vector3d anchor =
                CatapultHingeGeometry.targetModel(worldPosition, nearest.rollingRadius());
        GearworkSuspensionMount mount = null;
        Set<BodyId> aircraft =
                CatapultSuspensionMass.aircraftBodies(nearest.bodyId(), launcher);
        if (aircraft.isEmpty()) {
            diagnose(
                    server,
                    "aircraft-unavailable",
                    "Missing independent aircraft mass group for point-force launch");
            return;
        }
        double supportWeight = 0.0;
        GearworkSuspensionOverrides.Lease lease = null;
        GenericConstraintSpec spec;
        ConstraintUpdateResult result;
        // In suspension mode the guide starts from the mount's uncompressed axle and is given
        // suspension travel limits. A finite positive support weight is required, because it feeds
        // the suspension control.
        if (simulateSuspension) {
            mount =
                    GearworkWheelAdapter.readSuspensionMount(server, nearestBody, nearest.mountPos())
                            .orElse(null);
            supportWeight = supportWeight(server, aircraft);
            if (mount == null
                    || aircraft.isEmpty()
                    || !(supportWeight > 0.0)
                    || !Double.isFinite(supportWeight)) {
                diagnose(
                        server,
                        "suspension-unavailable",
                        "Missing valid suspension parameters or independent aircraft mass group");
                return;
            }
            spec =
                    CatapultHingeGeometry.suspension(
                            nearestBody,
                            mount.uncompressedAxleModel(),
                            mount.axleAxisBody(),
                            mount.suspensionAxisBody(),
                            launcher,
                            launcherView,
                            anchor,
                            facing,
                            horizontalAngle,
                            freeRotation);
            lease =
                    GearworkSuspensionOverrides.claim(
                                    server,
                                    nearest.mountPos(),
                                    mount.parameters().restTravel(),
                                    nearest.compression())
                            .orElse(null);
            if (lease == null) {
                diagnose(
                        server,
                        "wheel-already-held",
                        "Wheel suspension is already captured by another owner");
                return;
            }
            result =
                    hingeSlot(server)
                            .replace(
                                    spec,
                                    CatapultHingeGeometry.suspensionLimits(
                                            mount.parameters().restTravel(),
                                            nearestBody,
                                            mount.suspensionAxisBody(),
                                            launcherView),
                                    server.getGameTime());
        } else {
            // In hard-hinge mode the guide is pinned at the wheel's current centre, and
            // updateCapturedHardHinge later moves it to follow the visual axle.
            spec =
                    CatapultHingeGeometry.hinge(
                            nearestBody,
                            nearest.wheelCenterBody(),
                            nearest.axleAxisBody(),
                            nearest.suspensionAxisBody(),
                            launcher,
                            launcherView,
                            anchor,
                            facing,
                            horizontalAngle,
                            freeRotation);
            lease =
                    GearworkSuspensionOverrides.claim(
                                    server,
                                    nearest.mountPos(),
                                    nearest.restTravel(),
                                    nearest.compression())
                            .orElse(null);
            if (lease == null) {
                diagnose(server, "wheel-already-held", "Wheel is already captured by another owner");
                return;
            }
            result = hingeSlot(server).replace(spec, server.getGameTime());
        }
        // The latch is derived from the guide spec and is only created when the guide was
        // accepted. Otherwise the guide's result is reused, so both are reported as failing.
        ConstraintUpdateResult latchResult =
                CatapultConstraintSlot.accepted(result)
                        ? latchSlot(server)
                        .replace(CatapultHingeGeometry.latch(spec), server.getGameTime())
                        : result;
        if (!CatapultConstraintSlot.accepted(result)
                || !CatapultConstraintSlot.accepted(latchResult)) {
            compressionLease = lease;
            diagnose(
                    server,
                    "replace:" + result + ":" + latchResult,
                    "Constraint creation rejected: guide="
                            + result
                            + " latch="
                            + latchResult
                            + " mount="
                            + nearest.mountPos()
                            + " body="
                            + nearest.bodyId()
                            + " status="
                            + hingeSlot(server).status());
            release();
            return;
        }
        compressionLease = lease;
        // Final copies that the lambdas capture, so the callbacks keep using this capture's mount
        // and lease.
        GearworkSuspensionMount capturedMount = mount;
        GearworkSuspensionOverrides.Lease capturedLease = lease;
        CatapultLaunchControl motion =
                new CatapultLaunchControl(
                        hingeKey(server),
                        latchKey(server),
                        nearest.bodyId(),
                        launcher,
                        anchor,
                        CatapultRailGeometry.forward(facing, horizontalAngle),
                        aircraft,
                        lease::active,
                        mount == null
                                ? null
                                : () -> capturedMount.visualAxleModel(capturedLease.compression()));
        launchControl = motion;
        if (simulateSuspension) {
            suspensionMount = mount;
            suspensionControl =
                    new CatapultSuspensionControl(
                            mount,
                            hingeKey(server),
                            launcher,
                            anchor,
                            aircraft,
                            supportWeight,
                            lease::updateCompression,
                            () -> capturedLease.active() && motion.connectionReady(),
                            lease::setSimulating,
                            motion::snapshot);
        }
        // A local copy, so the physics callback keeps using this capture's strut even after the
        // field is cleared.
        CatapultSuspensionControl strut = suspensionControl;
        if (captureRegistration == null) {
            captureRegistration =
                    new PhysicsControlRegistration(
                            this, ControlEngineering.id("catapult/capture"));
        }
        // The physics callback on the wheel body runs the launch control first, then the
        // suspension control if there is one.
        captureRegistration.bind(
                nearest.bodyId(),
                context -> {
                    motion.tick(context);
                    if (strut != null) {
                        strut.tick(context);
                    }
                });
        // Stays false until CatapultCaptureAppearance confirms the new constraints.
        captureConfirmed = false;
        capture =
                new Capture(
                        nearest.bodyId(),
                        nearest.mountPos(),
                        launcher,
                        facing,
                        simulateSuspension,
                        horizontalAngle,
                        freeRotation);
        lastMount = nearest.mountPos();
        lastDiagnostic = "";
        nextDiagnosticTick = server.getGameTime();
        ControlEngineering.LOGGER.info(
                "Catapult {} captured mount={} body={} compression={} sequence={} guide={} latch={} status={}",
                worldPosition,
                nearest.mountPos(),
                nearest.bodyId(),
                nearest.compression(),
                nearest.diagnosticsSequence(),
                result,
                latchResult,
                hingeSlot(server).status());
        // The bodies are woken so the solver picks up the new constraints right away.
        SynaxisPhysics.wakeUp(nearest.bodyId());
        if (!launcher.isGround()) {
            SynaxisPhysics.wakeUp(launcher);
        }
    }

    /**
     * Each tick, the guide's anchor B is moved to the wheel's visual axle so the hinge follows
     * suspension travel. While a launch runs the latch is left alone and its result is treated as
     * APPLIED. A QUEUED update wakes the bodies so it can be applied, and any rejection is logged.
     */
    private void updateCapturedHardHinge(ServerLevel server, PhysicsBodyView wheelView) {
        GearworkWheelConstraintData wheel =
                GearworkWheelAdapter.readAll(server, wheelView).stream()
                        .filter(sample -> sample.mountPos().equals(capture.mount()))
                        .findFirst()
                        .orElse(null);
        if (wheel == null) {
            return;
        }
        ConstraintUpdateResult result = hingeSlot(server).updateAnchorB(wheel.visualAxleModel());
        ConstraintUpdateResult latchResult =
                launchControl != null && launchControl.snapshot().running()
                        ? ConstraintUpdateResult.APPLIED
                        : latchSlot(server).updateAnchorB(wheel.visualAxleModel());
        if (result == ConstraintUpdateResult.QUEUED
                || latchResult == ConstraintUpdateResult.QUEUED) {
            SynaxisPhysics.wakeUp(capture.wheelBody());
            if (!capture.launcherBody().isGround()) {
                SynaxisPhysics.wakeUp(capture.launcherBody());
            }
        }
        if (!CatapultConstraintSlot.accepted(result)
                || !CatapultConstraintSlot.accepted(latchResult)) {
            diagnose(
                    server,
                    "anchor-update:" + result + ":" + latchResult,
                    "Visual wheel axle update rejected: guide="
                            + result
                            + " latch="
                            + latchResult
                            + " mount="
                            + capture.mount()
                            + " axleModel="
                            + wheel.visualAxleModel());
        }
    }

    /**
     * A false result makes tickServer release the capture. This happens when the lease or control
     * is gone, the mount's parameters differ from those captured, or the aircraft group or its
     * weight is no longer usable. Otherwise it publishes the current aircraft and support weight
     * to the suspension control.
     */
    private boolean updateCapturedSuspension(ServerLevel server, PhysicsBodyView wheelView) {
        if (compressionLease == null || !compressionLease.active() || suspensionControl == null) {
            return false;
        }
        GearworkSuspensionMount current =
                GearworkWheelAdapter.readSuspensionMount(server, wheelView, capture.mount())
                        .orElse(null);
        if (current == null || !current.equals(suspensionMount)) {
            return false;
        }
        Set<BodyId> aircraft =
                CatapultSuspensionMass.aircraftBodies(capture.wheelBody(), capture.launcherBody());
        double weights = supportWeight(server, aircraft);
        if (aircraft.isEmpty() || !(weights > 0.0) || !Double.isFinite(weights)) {
            return false;
        }
        suspensionControl.publishSupport(aircraft, weights);
        return true;
    }

    /**
     * Adds up the support weights of every aircraft body. An empty set gives 0.0, which callers
     * reject.
     */
    private static double supportWeight(ServerLevel server, Set<BodyId> aircraft) {
        double total = 0.0;
        for (BodyId body : aircraft) {
            total += GearworkWheelAdapter.sumSupportWeights(server, body);
        }
        return total;
    }

    /**
     * Supplies the port to PlantPortRegistration. If the runtime already has a different port
     * under this id, and that port is either not a CatapultPlantPort or is one with a live owner,
     * a new random id not already in use is drawn. setChanged then saves it. A port left behind by
     * a dead catapult is not treated as a conflict.
     */
    private CatapultPlantPort plantPort() {
        if (level instanceof ServerLevel server) {
            CimulinkWorldRuntime runtime =
                    CimulinkWorldRuntimes.forLevel(server).runtime();
            PlantPort existing = runtime.plantPort(endpointId).orElse(null);
            if (existing != null
                    && existing != port
                    && (!(existing instanceof CatapultPlantPort other)
                    || other.hasLiveOwner())) {
                do {
                    endpointId = EndpointId.random();
                } while (runtime.plantPort(endpointId).isPresent());
                setChanged();
            }
        }
        if (port == null || !port.endpointId().equals(endpointId)) {
            port = new CatapultPlantPort(this, this::deviceName, endpointId, inputs);
        }
        return port;
    }

    /**
     * Two checks apply: the reason must differ and the cool-down must have passed. If diagnose
     * logs at tick 1000, nothing logs before tick 1100. After that only a different reason logs,
     * unless lastDiagnostic has been cleared.
     */
    private boolean diagnosticDue(ServerLevel server, String reason) {
        long time = server.getGameTime();
        return !reason.equals(lastDiagnostic) && time >= nextDiagnosticTick;
    }

    private void diagnose(ServerLevel server, String reason, String details) {
        if (!diagnosticDue(server, reason)) {
            return;
        }
        lastDiagnostic = reason;
        nextDiagnosticTick = server.getGameTime() + 100;
        ControlEngineering.LOGGER.info(
                "Catapult {} capture diagnostic: {}", worldPosition, details);
    }

    /**
     * Keys come from the world and the block position, so any block entity at the same position
     * addresses the same guide and latch constraints.
     */
    private ConstraintKey hingeKey(ServerLevel server) {
        return new ConstraintKey(
                WorldBlockPos.of(server, worldPosition),
                ControlEngineering.id("catapult/hinge"));
    }

    private ConstraintKey latchKey(ServerLevel server) {
        return new ConstraintKey(
                WorldBlockPos.of(server, worldPosition),
                ControlEngineering.id("catapult/latch"));
    }

    /**
     * Created once and reused for the life of this block entity.
     */
    private CatapultConstraintSlot hingeSlot(ServerLevel server) {
        if (hingeSlot == null) {
            hingeSlot =
                    new CatapultConstraintSlot(SynaxisPhysics.constraints(), hingeKey(server));
        }
        return hingeSlot;
    }

    private CatapultConstraintSlot latchSlot(ServerLevel server) {
        if (latchSlot == null) {
            latchSlot =
                    new CatapultConstraintSlot(SynaxisPhysics.constraints(), latchKey(server));
        }
        return latchSlot;
    }

    /**
     * The latch is removed before the guide, and both removals are attempted before either result
     * is checked. The first failing result is returned. If both were accepted but either slot
     * still reports a status other than REMOVED, INVALID_PHASE is returned, so the capture is not
     * yet treated as gone.
     */
    private ConstraintUpdateResult removeCaptureConstraints(ServerLevel server) {
        ConstraintUpdateResult latchResult = latchSlot(server).remove();
        ConstraintUpdateResult guideResult = hingeSlot(server).remove();
        if (!removalAccepted(latchResult)) {
            return latchResult;
        }
        if (!removalAccepted(guideResult)) {
            return guideResult;
        }
        if (latchSlot(server).status().filter(status -> status != ConstraintStatus.REMOVED).isPresent()
                || hingeSlot(server).status().filter(status -> status != ConstraintStatus.REMOVED).isPresent()) {
            return ConstraintUpdateResult.INVALID_PHASE;
        }
        return ConstraintUpdateResult.APPLIED;
    }

    /**
     * NOT_FOUND counts as success, so releasing with nothing present does not fail.
     */
    private static boolean removalAccepted(ConstraintUpdateResult result) {
        return CatapultConstraintSlot.accepted(result) || result == ConstraintUpdateResult.NOT_FOUND;
    }

    /**
     * A full release that also drops any pending reconfiguration and any queued launch. Its result
     * is that of releaseCapture.
     */
    private boolean release() {
        pendingReconfiguration = null;
        launchAfterReconfiguration = false;
        return releaseCapture();
    }

    /**
     * Always succeeds off-server. The suspension control is disabled first so it stops driving the
     * wheel during removal. When a launch control exists, removal runs through its release
     * callback. On rejection the suspension resumes, all capture state is kept and false is
     * returned. On success the physics callback is closed and the bodies are woken before the
     * state is cleared.
     */
    private boolean releaseCapture() {
        if (!(level instanceof ServerLevel server)) {
            return true;
        }
        releasing = true;
        if (suspensionControl != null) {
            suspensionControl.disable();
        }
        ConstraintUpdateResult result;
        if (launchControl == null) {
            result = removeCaptureConstraints(server);
        } else {
            result = launchControl.release(() -> removeCaptureConstraints(server));
        }
        if (!removalAccepted(result)) {
            if (suspensionControl != null) {
                suspensionControl.resume();
            }
            diagnose(server, "remove:" + result, "Constraint release rejected: " + result);
            return false;
        }
        if (captureRegistration != null) {
            captureRegistration.close();
        }
        if (capture != null) {
            ControlEngineering.LOGGER.info(
                    "Catapult {} released mount={} body={} result={}",
                    worldPosition,
                    capture.mount(),
                    capture.wheelBody(),
                    result);
            SynaxisPhysics.wakeUp(capture.wheelBody());
            if (!capture.launcherBody().isGround()) {
                SynaxisPhysics.wakeUp(capture.launcherBody());
            }
        }
        clearCaptureRuntime();
        return true;
    }

    /**
     * Closes the lease if one is still held. captureRegistration is not touched here, because
     * callers close it themselves.
     */
    private void clearCaptureRuntime() {
        capture = null;
        captureConfirmed = false;
        if (compressionLease != null) {
            compressionLease.close();
        }
        compressionLease = null;
        suspensionControl = null;
        suspensionMount = null;
        launchControl = null;
        releasing = false;
    }

    /**
     * Used on teardown and wrench rotation, where the capture cannot wait for another tick. If
     * release() fails, ownership of the lease passes to the deferred cleanup callback and
     * compressionLease is nulled first, so clearCaptureRuntime does not close it early. Queued
     * anchor updates for both keys are also discarded.
     */
    private void releaseWithDeferredCleanup() {
        if (release()) {
            return;
        }
        // Immediate removal was rejected: stop driving the wheel and let the constraints be removed later.
        if (launchControl != null) {
            launchControl.disable();
        }
        if (captureRegistration != null) {
            captureRegistration.close();
        }
        if (level instanceof ServerLevel server) {
            ConstraintAccess constraints = SynaxisPhysics.constraints();
            if (constraints instanceof GenericConstraintAnchorAccess anchors) {
                anchors.controlEngineering$discardAnchorUpdates(hingeKey(server));
                anchors.controlEngineering$discardAnchorUpdates(latchKey(server));
            }
            GearworkSuspensionOverrides.Lease deferredLease = compressionLease;
            compressionLease = null;
            CatapultDeferredCleanup.schedulePair(
                    constraints,
                    hingeKey(server),
                    latchKey(server),
                    () -> {
                        if (deferredLease != null) {
                            deferredLease.close();
                        }
                    });
            if (capture != null) {
                SynaxisPhysics.wakeUp(capture.wheelBody());
                if (!capture.launcherBody().isGround()) {
                    SynaxisPhysics.wakeUp(capture.launcherBody());
                }
            }
        }
        clearCaptureRuntime();
    }

    /**
     * Inputs are deactivated and the cached port is dropped, so plantPort builds a new one later.
     * The capture release, plant unregistration, redstone inputs and network binding are handed to
     * a ResourceScope, which is closed when the block ends.
     */
    private void clearRuntime() {
        inputs.deactivate();
        port = null;
        try (ResourceScope cleanup = new ResourceScope()) {
            cleanup.own("catapult capture", this::releaseWithDeferredCleanup);
            cleanup.own("catapult Plant", plantRegistration::unregister);
            cleanup.own("catapult redstone inputs", redstoneInputs);
            cleanup.own("catapult network/UI", network);
        }
    }

    /**
     * Each teardown hook runs clearRuntime inside try, with the base call in finally, so the base
     * teardown still happens if cleanup throws.
     */
    @Override
    public void invalidate() {
        try {
            clearRuntime();
        } finally {
            super.invalidate();
        }
    }

    @Override
    public void remove() {
        try {
            clearRuntime();
        } finally {
            super.remove();
        }
    }

    @Override
    public void destroy() {
        try {
            clearRuntime();
        } finally {
            super.destroy();
        }
    }

    @Override
    public void onChunkUnloaded() {
        try {
            clearRuntime();
        } finally {
            super.onChunkUnloaded();
        }
    }

    /**
     * The endpoint id is written only to saved data, never to client packets.
     */
    @Override
    protected void write(
            CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        network.writeAfterSuper(tag, registries, clientPacket);
        tag.put("InputFrequencies", redstoneConfiguration.writeFrequencies(registries));
        if (!clientPacket) {
            tag.putUUID("PlantEndpointId", endpointId.value());
        }
    }

    /**
     * Strips the endpoint id so that copied data makes read draw a new random id, and drops the
     * CaptureRequested key as well.
     */
    @Override
    public void writeSafe(CompoundTag tag, HolderLookup.Provider registries) {
        super.writeSafe(tag, registries);
        network.writeSafeAfterSuper(tag, registries, key -> true);
        tag.put("InputFrequencies", redstoneConfiguration.writeFrequencies(registries));
        tag.remove("PlantEndpointId");
        tag.remove("CaptureRequested");
    }

    /**
     * A full load first releases runtime state and resets every setting and trigger face to its
     * default, so keys missing from the tag fall back to defaults. Client packets skip that reset.
     * loading stays true for the whole read, so setters invoked during it neither mark state dirty
     * nor queue commands, and finally clears it even if reading throws.
     */
    @Override
    protected void read(
            CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        loading = true;
        try {
            if (!clientPacket) {
                clearRuntime();
                name = "catapult";
                simulateSuspension = false;
                freeRotation = true;
                releaseDistance = CatapultSynaxisDefinition.DEFAULT_RELEASE_DISTANCE;
                terminalSpeed = CatapultSynaxisDefinition.DEFAULT_TERMINAL_SPEED;
                horizontalAngle = 0.0;
                visualizeGuide = true;
                redstoneConfiguration.reset();
                endpointId =
                        tag.hasUUID("PlantEndpointId")
                                ? EndpointId.of(tag.getUUID("PlantEndpointId"))
                                : EndpointId.random();
            }
            super.read(tag, registries, clientPacket);
            network.readAfterSuper(tag, registries, clientPacket);
            // Frequencies are read only when a compound is present under this key. Otherwise the
            // slots keep the reset state.
            if (tag.contains("InputFrequencies", Tag.TAG_COMPOUND)) {
                redstoneConfiguration.readFrequencies(
                        tag.getCompound("InputFrequencies"), registries);
            }
        } finally {
            loading = false;
        }
    }
}
