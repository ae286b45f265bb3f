/*
 * Splits one kinetic input into a left and a right output shaft, each driven either at a fixed
 * target speed or at a ratio of the input speed. Create's propagation calls propagateRotationTo
 * for each neighbour, and it returns a multiplier only for the two side shafts, based on the speed
 * read at the input face. Each server tick, updateOutputs recomputes both outputs and rebuilds the
 * kinetic network when they change or when a conflict was flagged. It also publishes a Sample for
 * the plant port and sets the side indicator properties. The port is created lazily under an
 * endpoint id saved in NBT, and it is dropped on invalidate or chunk unload.
 */
package com.prirazo.controlengineering.blockentity;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.block.PowerDifferentialBlock;
import com.prirazo.controlengineering.integration.synaxis.blockentity.SynaxisNetworkBinding;
import com.prirazo.controlengineering.integration.synaxis.cimulink.PlantPortRegistration;
import com.prirazo.controlengineering.integration.synaxis.device.differential.PowerDifferentialPlantPort;
import com.prirazo.controlengineering.integration.synaxis.device.differential.PowerDifferentialSynaxisDefinition;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.infrastructure.config.AllConfigs;
import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntitySupport;
import com.verr1.synaxis.foundation.cimulink.game.body.PlantEndpointProvider;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntime;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Power differential gearbox with deterministic non-conflicting shaft outputs.
 * <p>
 * A fixed front input drives left and right output shafts. Direct speed and
 * speed-ratio modes are supported and output shafts are computed from one
 * authoritative input-speed sample per tick.
 */
public final class PowerDifferentialBlockEntity extends KineticBlockEntity
        implements PowerDifferentialSynaxisDefinition.Device, PlantEndpointProvider {

    private static final String ENDPOINT_TAG = "PlantEndpointId";
    private static final String LEFT_SHAFT_SPEED_TAG = "LeftShaftSpeed";
    private static final String RIGHT_SHAFT_SPEED_TAG = "RightShaftSpeed";
    /**
     * Tolerance used both to treat an input speed as zero and to decide whether an existing output
     * speed differs from its target.
     */
    private static final float SPEED_EPSILON = 1.0e-4f;

    private final SynaxisNetworkBinding settings =
            new SynaxisNetworkBinding(this, new PowerDifferentialSynaxisDefinition(this));
    private final PlantPortRegistration plant = new PlantPortRegistration(this, this::port);
    /**
     * One slot per Input constant, indexed by ordinal, so speed and ratio targets for both sides
     * share this array; unset slots stay 0.
     */
    private final double[] targets = new double[PowerDifferentialSynaxisDefinition.Input.values().length];

    private String name = "Power Differential";
    private boolean ratioMode;
    /**
     * Starts random; read replaces it with the saved id, and port() draws a new one if the id is
     * already held by a live port.
     */
    private EndpointId endpointId = EndpointId.random();
    private PowerDifferentialPlantPort port;
    /**
     * Last integer output speeds committed by updateOutputs; on the client they arrive in the
     * update packet so shaftSpeed can report them there too.
     */
    private int previousLeftSpeed;
    private int previousRightSpeed;
    /**
     * Set by propagateRotationTo when an output shaft already spins at a different speed, and
     * consumed by the next updateOutputs to force a reattach.
     */
    private boolean outputsNeedReattach;
    /**
     * Volatile so that reads through the supplier handed to the port see the latest Sample
     * assigned by updateOutputs.
     */
    private volatile PowerDifferentialPlantPort.Sample sample = PowerDifferentialPlantPort.Sample.ZERO;

    public PowerDifferentialBlockEntity(final BlockPos position, final BlockState state) {
        super(ControlEngineering.POWER_DIFFERENTIAL_BLOCK_ENTITY.get(), position, state);
    }

    public NetworkBlockEntitySupport networkSupport() {
        return this.settings.support();
    }

    public EndpointId plantEndpointId() {
        return this.endpointId;
    }

    @Override
    public String deviceName() {
        return this.name;
    }

    @Override
    public void setDeviceName(final String name) {
        // Stored trimmed, so "  Gear  " becomes "Gear"; a null name throws here.
        this.name = name.trim();
    }

    @Override
    public boolean ratioMode() {
        return this.ratioMode;
    }

    @Override
    public void setRatioMode(final boolean ratioMode) {
        this.ratioMode = ratioMode;
    }

    @Override
    public double target(final PowerDifferentialSynaxisDefinition.Input input) {
        return this.targets[input.ordinal()];
    }

    @Override
    public void setTarget(final PowerDifferentialSynaxisDefinition.Input input, final double value) {
        this.targets[input.ordinal()] = value;
    }

    /** Fixed kinetic input surface, mirrored by the horizontal block orientation. */
    public Direction inputFace() {
        return this.getBlockState().getValue(PowerDifferentialBlock.HORIZONTAL_FACING);
    }

    /** Fixed counterclockwise output surface relative to {@link #inputFace()}. */
    public Direction leftOutputFace() {
        return this.inputFace().getCounterClockWise();
    }

    /** Fixed clockwise output surface relative to {@link #inputFace()}. */
    public Direction rightOutputFace() {
        return this.inputFace().getClockWise();
    }

    /** Returns the speed associated with a shaft facing this block's center. */
    public float shaftSpeed(final Direction shaftToCenter) {
        // A stopped block reports 0 on every face. The right output is negated here, matching the
        // negation in propagateRotationTo, so both sides report the same polarity that propagation
        // produced.
        if (this.getSpeed() == 0.0f) {
            return 0.0f;
        }
        if (shaftToCenter == this.inputFace()) {
            return this.getSpeed();
        }
        if (shaftToCenter == this.leftOutputFace()) {
            return convertToDirection(this.previousLeftSpeed, shaftToCenter);
        }
        if (shaftToCenter == this.rightOutputFace()) {
            return -convertToDirection(this.previousRightSpeed, shaftToCenter);
        }
        return 0.0f;
    }

    /** Returns the authoritative input speed using Create's kinetic source polarity. */
    private float sourceSpeed() {
        // Yields a speed only when Create's recorded source is the block directly in front of the
        // input face; power arriving through a side shaft counts as no input.
        return this.worldPosition.relative(this.inputFace()).equals(this.source)
                ? -convertToDirection(this.getTheoreticalSpeed(), this.inputFace()) : 0.0f;
    }

    /** Resolves one output from the same input sample, rather than from neighbouring outputs. */
    private int outputSpeed(
            final float inputSpeed,
            final PowerDifferentialSynaxisDefinition.Input speed,
            final PowerDifferentialSynaxisDefinition.Input ratio,
            final int maxSpeed
    ) {
        // With no input both modes yield 0, so a fixed target speed never turns a shaft while the
        // input is idle.
        if (Math.abs(inputSpeed) < SPEED_EPSILON) {
            return 0;
        }
        // Ratio mode with input 32 and ratio 1.5 gives 48; speed mode with target -64 gives -64
        // whatever the input. With a limit of 256, ratio 10 at input 32 clamps to 256, and the
        // cast truncates toward zero, so 47.9 becomes 47.
        final double requested = this.ratioMode ? inputSpeed * this.target(ratio) : this.target(speed);
        return (int) Math.clamp(requested, -maxSpeed, maxSpeed);
    }

    private static int speedLimit() {
        return AllConfigs.server().kinetics.maxRotationSpeed.get();
    }

    private boolean isOutputShaft(final KineticBlockEntity neighbour, final BlockState neighbourState, final Direction toNeighbour) {
        // The neighbour must sit on that exact face and expose a shaft pointing back at this
        // block; anything else on the side is not an output.
        return this.worldPosition.relative(toNeighbour).equals(neighbour.getBlockPos())
                && neighbourState.getBlock() instanceof IRotate shaft
                && shaft.hasShaftTowards(this.level, neighbour.getBlockPos(), neighbourState, toNeighbour.getOpposite());
    }

    public boolean isCustomConnection(
            final KineticBlockEntity neighbour,
            final BlockState fromState,
            final BlockState neighbourState
    ) {
        // Reads facing from fromState rather than the live state, so only the two side faces form
        // custom connections.
        final Direction facing = fromState.getValue(PowerDifferentialBlock.HORIZONTAL_FACING);
        return this.isOutputShaft(neighbour, neighbourState, facing.getClockWise())
                || this.isOutputShaft(neighbour, neighbourState, facing.getCounterClockWise());
    }

    public boolean acceptsPropagationFrom(final KineticBlockEntity neighbour) {
        // Accepts the input neighbour, or any non-source neighbour not yet turning, which lets an
        // idle output shaft be pulled into this network.
        return this.worldPosition.relative(this.inputFace()).equals(neighbour.getBlockPos())
                || !neighbour.isSource() && neighbour.getTheoreticalSpeed() == 0.0f;
    }

    public float propagateRotationTo(
            final KineticBlockEntity neighbour,
            final BlockState fromState,
            final BlockState neighbourState,
            final BlockPos diff,
            final boolean connectedByAxis,
            final boolean connectedByGears
    ) {
        // An output shaft is never allowed to become the source of its sibling. All outputs
        // are derived only from the single input-speed sample selected below.
        final float neighbourSpeed = neighbour.getTheoreticalSpeed();
        // Refuses a neighbour that is a source, or one already turning under a different source,
        // so a side shaft cannot feed speed back into the differential.
        if (neighbour.isSource() || neighbourSpeed != 0.0f && !this.worldPosition.equals(neighbour.source)) {
            return 0.0f;
        }

        final float inputSpeed = this.sourceSpeed();
        if (Math.abs(inputSpeed) < SPEED_EPSILON) {
            return 0.0f;
        }

        final Direction left = this.leftOutputFace();
        final Direction right = this.rightOutputFace();
        final int maxSpeed = speedLimit();
        final float targetSpeed;
        // Only the matching side's speed and ratio inputs are used; any other neighbour gets no
        // rotation.
        if (this.isOutputShaft(neighbour, neighbourState, left)) {
            targetSpeed = convertToDirection(this.outputSpeed(
                    inputSpeed,
                    PowerDifferentialSynaxisDefinition.Input.LEFT_SPEED,
                    PowerDifferentialSynaxisDefinition.Input.LEFT_RATIO,
                    maxSpeed
            ), left);
        } else if (this.isOutputShaft(neighbour, neighbourState, right)) {
            targetSpeed = -convertToDirection(this.outputSpeed(
                    inputSpeed,
                    PowerDifferentialSynaxisDefinition.Input.RIGHT_SPEED,
                    PowerDifferentialSynaxisDefinition.Input.RIGHT_RATIO,
                    maxSpeed
            ), right);
        } else {
            return 0.0f;
        }

        // A differing established output speed is rejected here and re-attached once
        // through updateOutputs().
        if (neighbourSpeed != 0.0f && Math.abs(targetSpeed - neighbourSpeed) > SPEED_EPSILON) {
            // Returning 0 leaves the shaft as it is for now; the flag makes the next tick detach
            // and reattach so propagation runs again with the current targets.
            this.outputsNeedReattach = true;
            return 0.0f;
        }

        // Create multiplies this block's speed by the returned factor, so the target is expressed
        // relative to it: theoretical 32 and target 64 give 2.0.
        final float sourceSpeed = this.getTheoreticalSpeed();
        float speedMultiplier = targetSpeed / sourceSpeed;
        if (Math.abs(sourceSpeed * speedMultiplier) > maxSpeed) {
            // If float rounding pushes 32 × factor past the limit, the factor is moved one ulp
            // toward zero.
            speedMultiplier = Math.nextAfter(speedMultiplier, 0.0d);
        }
        return speedMultiplier;
    }

    public int getFlickerScore() {
        return 0;
    }

    @Override
    public void initialize() {
        super.initialize();
        this.settings.afterInitialize();
    }

    @Override
    public void tick() {
        // Binding hooks run around the kinetic tick on both sides; everything below runs only on a
        // live server block.
        this.settings.beforeTick();
        super.tick();
        if (!(this.level instanceof ServerLevel) || this.isRemoved()) {
            return;
        }
        this.settings.afterServerTick();
        // Port inputs are consumed before outputs are recomputed, so any targets they set take
        // effect this tick.
        this.port().consumePhysicsInputs();
        this.updateOutputs();
        // updateOutputs can remove this block entity while reattaching, so the plant is refreshed
        // only if it survived.
        if (!this.isRemoved()) {
            this.plant.refresh();
        }
    }

    private void updateOutputs() {
        final float inputSpeed = this.sourceSpeed();
        final int maxSpeed = speedLimit();
        final int left = this.outputSpeed(
                inputSpeed,
                PowerDifferentialSynaxisDefinition.Input.LEFT_SPEED,
                PowerDifferentialSynaxisDefinition.Input.LEFT_RATIO,
                maxSpeed
        );
        final int right = this.outputSpeed(
                inputSpeed,
                PowerDifferentialSynaxisDefinition.Input.RIGHT_SPEED,
                PowerDifferentialSynaxisDefinition.Input.RIGHT_RATIO,
                maxSpeed
        );
        // Compared as clamped integers, so ratio changes that truncate to the same speed do not
        // trigger a rebuild.
        final boolean outputsChanged = left != this.previousLeftSpeed
                || right != this.previousRightSpeed;
        if (this.outputsNeedReattach || outputsChanged) {
            this.outputsNeedReattach = false;
            this.previousLeftSpeed = left;
            this.previousRightSpeed = right;
            // Rebuild the kinetic network so the new output speeds take effect.
            this.detachKinetics();
            this.attachKinetics();
            // Reattaching can remove this block entity; the sample and block state are then left
            // untouched.
            if (this.isRemoved()) {
                return;
            }
        }
        // A reattach caused only by a conflict sends nothing, since the stored speeds the client
        // sees did not change.
        if (outputsChanged) {
            this.sendData();
        }

        // A nonzero output implies the input passed the epsilon check, so this never divides by
        // zero; left 48 at input 32 gives 1.5.
        final double leftRatio = left == 0 ? 0.0 : (double) left / inputSpeed;
        final double rightRatio = right == 0 ? 0.0 : (double) right / inputSpeed;
        this.sample = new PowerDifferentialPlantPort.Sample(
                inputSpeed, left, leftRatio,
                inputSpeed, right, rightRatio
        );

        // Indicators light only while rotating with a nonzero output on that side.
        final boolean rotating = this.getSpeed() != 0.0f;
        final BlockState current = this.getBlockState();
        final BlockState updated = current
                .setValue(PowerDifferentialBlock.LEFT_ACTIVE, rotating && left != 0)
                .setValue(PowerDifferentialBlock.RIGHT_ACTIVE, rotating && right != 0);
        // Minecraft's setValue returns the same instance when nothing changes, so identity
        // comparison skips redundant block updates.
        if (updated != current) {
            this.level.setBlock(this.worldPosition, updated, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        }
    }

    private PowerDifferentialPlantPort port() {
        if (this.port == null) {
            if (this.level instanceof ServerLevel level) {
                final CimulinkWorldRuntime runtime = CimulinkWorldRuntimes.forLevel(level).runtime();
                // An id held by a different port type, or by a differential port whose owner is
                // still live, is replaced; a stale port from a dead owner leaves the id in use.
                if (runtime.plantPort(this.endpointId)
                        .filter(existing -> !(existing instanceof PowerDifferentialPlantPort owner)
                                || owner.hasLiveOwner()).isPresent()) {
                    do {
                        this.endpointId = EndpointId.random();
                    } while (runtime.plantPort(this.endpointId).isPresent());
                    // Marks the block entity dirty so the new id is saved.
                    this.setChanged();
                }
            }
            this.port = new PowerDifferentialPlantPort(
                    this, this.endpointId, this, this::body, () -> this.sample
            );
        }
        return this.port;
    }

    private Optional<BodyId> body() {
        return this.level == null ? Optional.empty()
                : SynaxisPhysics.bodyAt(this.level, this.worldPosition);
    }

    @Override
    public void invalidate() {
        this.clearBindings();
        super.invalidate();
    }

    @Override
    public void onChunkUnloaded() {
        this.clearBindings();
        super.onChunkUnloaded();
    }

    /**
     * Dropping the port and zeroing the sample means the next port() call builds a fresh port and
     * readers see no motion meanwhile.
     */
    private void clearBindings() {
        this.plant.unregister();
        this.settings.close();
        this.port = null;
        this.sample = PowerDifferentialPlantPort.Sample.ZERO;
    }

    @Override
    protected void write(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        this.settings.writeAfterSuper(tag, registries, clientPacket);
        // Client packets carry only the output speeds; saves carry only the endpoint id.
        if (clientPacket) {
            tag.putInt(LEFT_SHAFT_SPEED_TAG, this.previousLeftSpeed);
            tag.putInt(RIGHT_SHAFT_SPEED_TAG, this.previousRightSpeed);
        } else {
            tag.putUUID(ENDPOINT_TAG, this.endpointId.value());
        }
    }

    @Override
    public void writeSafe(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.writeSafe(tag, registries);
        this.settings.writeSafeAfterSuper(tag, registries, key -> true);
        // Strips the id so a copy keeps the random id from its own constructor instead of sharing
        // this one.
        tag.remove(ENDPOINT_TAG);
    }

    @Override
    protected void read(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        if (clientPacket) {
            this.previousLeftSpeed = tag.getInt(LEFT_SHAFT_SPEED_TAG);
            this.previousRightSpeed = tag.getInt(RIGHT_SHAFT_SPEED_TAG);
        } else if (tag.hasUUID(ENDPOINT_TAG)) {
            final EndpointId loaded = EndpointId.of(tag.getUUID(ENDPOINT_TAG));
            // A different saved id unregisters the current port and clears it, so port() rebuilds
            // under the loaded id.
            if (!loaded.equals(this.endpointId)) {
                this.plant.unregister();
                this.port = null;
                this.endpointId = loaded;
            }
        }
        this.settings.readAfterSuper(tag, registries, clientPacket);
    }
}
