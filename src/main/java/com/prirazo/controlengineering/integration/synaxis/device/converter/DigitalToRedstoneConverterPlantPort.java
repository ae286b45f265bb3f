/*
 * Adapts a converter block entity to the Synaxis plant-port interfaces so the signal graph can
 * drive it during the game tick and in both physics-substep domains. Writes on either path go
 * through receiveInput. It checks them against the static schema and publishes them into the
 * shared DigitalToRedstoneConverterInputs, tagged with the generation read at construction. Reads
 * on either path take a fresh state snapshot from the supplier and return one channel as a real
 * value. The block entity itself is only queried for liveness and location.
 */
package com.prirazo.controlengineering.integration.synaxis.device.converter;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.component.converter.DigitalToRedstoneConverterInputs;
import com.prirazo.controlengineering.component.converter.DigitalToRedstoneConverterState;
import com.verr1.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.verr1.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.verr1.synaxis.foundation.cimulink.core.component.ExecutionDomain;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalType;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.verr1.synaxis.foundation.cimulink.game.body.GameThreadPlantPort;
import com.verr1.synaxis.foundation.cimulink.game.body.PhysicsSafePlantPort;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointAddress;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class DigitalToRedstoneConverterPlantPort implements GameThreadPlantPort, PhysicsSafePlantPort {
    public static final ComponentTypeId TYPE =
        ComponentTypeId.of(ControlEngineering.id("plant/digital_to_redstone_converter").toString());
    /**
     * Built once at class load and shared by every instance, so schema(), receiveInput and
     * readPhysicsOutput all check against the same port set.
     */
    public static final ComponentSchema SCHEMA = createSchema();

    private final BlockEntity owner;
    private final Supplier<String> deviceName;
    private final Supplier<DigitalToRedstoneConverterState.Snapshot> output;
    private final EndpointId endpointId;
    private final DigitalToRedstoneConverterInputs inputs;
    /**
     * Read once from inputs.generation() in the constructor and passed to every publish call. All
     * input this port writes therefore carries the generation that was current when the port was
     * created.
     */
    private final long inputGeneration;

    public DigitalToRedstoneConverterPlantPort(
        final BlockEntity owner,
        final Supplier<String> deviceName,
        final Supplier<DigitalToRedstoneConverterState.Snapshot> output,
        final EndpointId endpointId,
        final DigitalToRedstoneConverterInputs inputs
    ) {
        this.owner = Objects.requireNonNull(owner, "owner");
        this.deviceName = Objects.requireNonNull(deviceName, "deviceName");
        this.output = Objects.requireNonNull(output, "output");
        this.endpointId = Objects.requireNonNull(endpointId, "endpointId");
        this.inputs = Objects.requireNonNull(inputs, "inputs");
        this.inputGeneration = inputs.generation();
    }

    @Override
    public EndpointId endpointId() {
        return endpointId;
    }

    @Override
    public boolean hasLiveOwner() {
        // True only while the block entity is not removed, has a level, and is still the very
        // instance registered at its position in that level. The identity check catches a
        // different block entity that has taken over the same position.
        return !owner.isRemoved()
            && owner.getLevel() != null
            && owner.getLevel().getBlockEntity(owner.getBlockPos()) == owner;
    }

    @Override
    public EndpointAddress address() {
        // Without a level the address falls back to the overworld at the stored position and
        // carries no physics body. With a level it also attaches whatever body SynaxisPhysics
        // reports at that position.
        final var level = owner.getLevel();
        return level == null
            ? EndpointAddress.of(Level.OVERWORLD, owner.getBlockPos())
            : EndpointAddress.of(level, owner.getBlockPos()).withBody(SynaxisPhysics.bodyAt(level, owner.getBlockPos()));
    }

    @Override
    public String deviceName() {
        return deviceName.get();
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
    public boolean supportsDomain(final ExecutionDomain domain) {
        // Any other execution domain is refused. All three accepted domains share the same input
        // and output code below.
        return domain == ExecutionDomain.GAME_TICK
            || domain == ExecutionDomain.PHYSICS_SUBSTEP_READONLY
            || domain == ExecutionDomain.PHYSICS_SUBSTEP_CONTROL;
    }

    /**
     * Game-tick writes and physics-substep writes take the same path, so a value has the same
     * effect whichever domain delivers it.
     */
    @Override
    public void applyInput(final String port, final SignalValue value) {
        receiveInput(port, value);
    }

    /**
     * Game-tick reads reuse the physics read, so both domains see the same value for a port.
     */
    @Override
    public SignalValue readOutput(final String port) {
        return readPhysicsOutput(port);
    }

    @Override
    public void writePhysicsInput(final String port, final SignalValue value, final long sequence) {
        receiveInput(port, value);
    }

    @Override
    public SignalValue readPhysicsOutput(final String port) {
        // Null or undeclared port names yield null instead of throwing, so only declared output
        // names reach the parse below.
        if (port == null || !SCHEMA.hasOutput(port)) {
            return null;
        }
        // Output port names carry the channel number after a three-character prefix.
        final var channel = Integer.parseInt(port.substring(3));
        // The supplier is asked for a new snapshot on every read rather than caching one. For
        // example, an output whose name continues with 4 after its prefix returns
        // snapshot.value(4) wrapped as a Real.
        final var snapshot = output.get();
        return new SignalValue.Real(snapshot.value(channel));
    }

    /**
     * Inputs are laid out as all boolean ports for channels 1 to CHANNEL_COUNT, then all real
     * ports for the same channels. Each is typed so receiveInput can reject mismatched values.
     * Outputs get one REAL port per state channel. The capacity arguments only presize the lists.
     */
    private static ComponentSchema createSchema() {
        final var inputs = new ArrayList<com.verr1.synaxis.foundation.cimulink.core.signal.PortDef>(16);
        for (int index = 1; index <= DigitalToRedstoneConverterInputs.CHANNEL_COUNT; index++) {
            inputs.add(
                com.verr1.synaxis.foundation.cimulink.core.signal.PortDef.input(
                    DigitalToRedstoneConverterInputs.booleanPortName(index),
                    SignalType.BOOLEAN
                )
            );
        }
        for (int index = 1; index <= DigitalToRedstoneConverterInputs.CHANNEL_COUNT; index++) {
            inputs.add(
                com.verr1.synaxis.foundation.cimulink.core.signal.PortDef.input(
                    DigitalToRedstoneConverterInputs.realPortName(index),
                    SignalType.REAL
                )
            );
        }
        final var outputs = new ArrayList<com.verr1.synaxis.foundation.cimulink.core.signal.PortDef>(
            DigitalToRedstoneConverterState.CHANNEL_COUNT);
        for (int channel = 1; channel <= DigitalToRedstoneConverterState.CHANNEL_COUNT; channel++) {
            outputs.add(
                com.verr1.synaxis.foundation.cimulink.core.signal.PortDef.output(
                    DigitalToRedstoneConverterState.channelName(channel),
                    SignalType.REAL
                )
            );
        }
        return ComponentSchema.of(inputs, outputs);
    }

    private void receiveInput(final String port, final SignalValue value) {
        // Writes are dropped silently when the port is null, is not a declared input, or the value
        // is not accepted by that port's declared type.
        if (port == null || !SCHEMA.hasInput(port) || !SCHEMA.input(port).type().accepts(value)) {
            return;
        }
        // Input port names end in a single-digit channel number.
        final var channel = port.charAt(port.length() - 1) - '0';
        // The value's runtime class picks the publish call; any other SignalValue kind is ignored.
        switch (value) {
            case SignalValue.Bool typed -> inputs.publishBoolean(channel, typed.value(), inputGeneration);
            case SignalValue.Real typed -> inputs.publishReal(channel, typed.value(), inputGeneration);
            default -> {
            }
        }
    }
}
