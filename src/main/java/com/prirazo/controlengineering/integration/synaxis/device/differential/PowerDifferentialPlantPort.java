/*
 * Exposes one power differential as a Synaxis plant component with four real inputs and six real
 * outputs. Game-tick inputs go straight through Input.apply to the device. Physics-substep inputs
 * are held per input in an atomic array by writePhysicsInput, and the device only changes when
 * consumePhysicsInputs drains them. Every output read, in any domain, takes a fresh Sample from
 * the supplier. The endpoint address is built from the owner block entity's level and position
 * plus the current body.
 */
package com.prirazo.controlengineering.integration.synaxis.device.differential;

import com.verr1.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.verr1.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.verr1.synaxis.foundation.cimulink.core.component.ExecutionDomain;
import com.verr1.synaxis.foundation.cimulink.core.signal.PortDef;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalType;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.verr1.synaxis.foundation.cimulink.game.body.GameThreadPlantPort;
import com.verr1.synaxis.foundation.cimulink.game.body.PhysicsSafePlantPort;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointAddress;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.verr1.synaxis.foundation.physics.BodyId;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Binds one power differential to a Synaxis plant runtime.
 */
public final class PowerDifferentialPlantPort implements GameThreadPlantPort, PhysicsSafePlantPort {
    /**
     * Enum order matters: each ordinal is a slot index in pendingInputs, and it also sets the
     * order of the input ports in SCHEMA.
     */
    private static final PowerDifferentialSynaxisDefinition.Input[] INPUTS = PowerDifferentialSynaxisDefinition.Input.values();
    public static final ComponentTypeId TYPE = ComponentTypeId.of("control_engineering:plant/power_differential");
    /**
     * Input ports come from the enum's port strings. The output names must match the switch cases
     * in readPhysicsOutput character for character, or reads of that port return null.
     */
    public static final ComponentSchema SCHEMA = ComponentSchema.of(
            Arrays.stream(INPUTS).map(input -> PortDef.input(input.port(), SignalType.REAL)).toList(),
            List.of(
                    PortDef.output("source_speed_left", SignalType.REAL),
                    PortDef.output("output_speed_left", SignalType.REAL),
                    PortDef.output("applide_ratio_left", SignalType.REAL),
                    PortDef.output("source_speed_right", SignalType.REAL),
                    PortDef.output("output_speed_right", SignalType.REAL),
                    PortDef.output("applide_ratio_right", SignalType.REAL)
            )
    );

    /**
     * Sampled source speeds, output speeds and applied ratios of both sides.
     */
    public record Sample(
            double sourceSpeedLeft, double outputSpeedLeft, double appliedRatioLeft,
            double sourceSpeedRight, double outputSpeedRight, double appliedRatioRight
    ) {
        public static final Sample ZERO = new Sample(0, 0, 0, 0, 0, 0);
    }

    private final BlockEntity owner;
    private final EndpointId endpointId;
    private final PowerDifferentialSynaxisDefinition.Device device;
    private final Supplier<Optional<BodyId>> body;
    private final Supplier<Sample> sample;
    /**
     * Holds one slot per Input ordinal, four in all, where null means nothing is pending for that
     * input.
     */
    private final AtomicReferenceArray<Double> pendingInputs = new AtomicReferenceArray<>(INPUTS.length);

    public PowerDifferentialPlantPort(BlockEntity owner,
                                      EndpointId endpointId,
                                      PowerDifferentialSynaxisDefinition.Device device,
                                      Supplier<Optional<BodyId>> body,
                                      Supplier<Sample> sample) {
        this.owner = owner;
        this.endpointId = endpointId;
        this.device = device;
        this.body = body;
        this.sample = sample;
    }

    /**
     * Returns whether the block entity still occupies its current world position.
     */
    public boolean hasLiveOwner() {
        Level level = owner.getLevel();
        // The identity check catches a different block entity now sitting at the same position. A
        // null level means the owner is not placed in a world.
        return level != null && !owner.isRemoved() && level.getBlockEntity(owner.getBlockPos()) == owner;
    }

    @Override
    public EndpointId endpointId() {
        return endpointId;
    }

    @Override
    public String deviceName() {
        return device.deviceName();
    }

    @Override
    public ComponentTypeId componentType() {
        return TYPE;
    }

    @Override
    public ComponentSchema schema() {
        return SCHEMA;
    }

    @Override
    public EndpointAddress address() {
        Level level = owner.getLevel();
        // Without a level, the address falls back to the overworld dimension with the owner's
        // block position.
        EndpointAddress address = level == null
                ? EndpointAddress.of(Level.OVERWORLD, owner.getBlockPos())
                : EndpointAddress.of(level, owner.getBlockPos());
        // The body supplier is evaluated on every call, so the address follows whatever body the
        // owner currently reports.
        return address.withBody(body.get());
    }

    @Override
    public boolean supportsDomain(ExecutionDomain domain) {
        // Only these three domains are accepted; any other domain returns false.
        return domain == ExecutionDomain.GAME_TICK
                || domain == ExecutionDomain.PHYSICS_SUBSTEP_READONLY
                || domain == ExecutionDomain.PHYSICS_SUBSTEP_CONTROL;
    }

    @Override
    public void applyInput(String port, SignalValue value) {
        // Non-real values and unknown ports are ignored without error. Non-finite numbers and
        // clamping are handled inside apply.
        if (!(value instanceof SignalValue.Real real)) return;
        PowerDifferentialSynaxisDefinition.Input input = findInput(port);
        if (input != null) input.apply(device, real.value());
    }

    // Keep the latest desired value; this component is a mailbox, not an event queue.
    @Override
    public void writePhysicsInput(String port, SignalValue value, long sequence) {
        // Non-finite values are rejected before storing, so the drain never sees NaN. Writing 1.5
        // and then 0.8 to target_ratio_left before a consume leaves only 0.8 to apply.
        if (!(value instanceof SignalValue.Real real) || !Double.isFinite(real.value())) return;
        PowerDifferentialSynaxisDefinition.Input input = findInput(port);
        if (input != null) pendingInputs.set(input.ordinal(), real.value());
    }

    // Apply and clear all pending inputs; apply() skips targets that are unchanged.
    @Override
    public void consumePhysicsInputs() {
        for (PowerDifferentialSynaxisDefinition.Input input : INPUTS) {
            // getAndSet takes the value and clears the slot in one atomic step. A write that lands
            // after this stays in the slot for the next consume instead of being lost.
            Double value = pendingInputs.getAndSet(input.ordinal(), null);
            if (value != null) input.apply(device, value);
        }
    }

    @Override
    public SignalValue readOutput(String port) {
        // Game-tick reads share the physics read path, so both see the same sample source.
        return readPhysicsOutput(port);
    }

    @Override
    public SignalValue readPhysicsOutput(String port) {
        if (port == null) return null;
        // Each call takes one new sample from the supplier, even though only a single field is
        // returned.
        Sample current = sample.get();
        return switch (port) {
            case "source_speed_left" -> new SignalValue.Real(current.sourceSpeedLeft());
            case "output_speed_left" -> new SignalValue.Real(current.outputSpeedLeft());
            case "applide_ratio_left" -> new SignalValue.Real(current.appliedRatioLeft());
            case "source_speed_right" -> new SignalValue.Real(current.sourceSpeedRight());
            case "output_speed_right" -> new SignalValue.Real(current.outputSpeedRight());
            case "applide_ratio_right" -> new SignalValue.Real(current.appliedRatioRight());
            // Unknown names return null, and so do the input port names.
            default -> null;
        };
    }

    private static PowerDifferentialSynaxisDefinition.Input findInput(String port) {
        // A linear scan over four entries with an exact, case-sensitive match. A null port matches
        // nothing and yields null.
        for (PowerDifferentialSynaxisDefinition.Input input : INPUTS) if (input.port().equals(port)) return input;
        return null;
    }
}
