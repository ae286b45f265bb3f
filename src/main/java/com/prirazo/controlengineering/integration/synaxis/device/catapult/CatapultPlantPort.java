/*
 * Exposes a catapult as a Cimulink plant component with three boolean inputs (capture, release and
 * launch) and no outputs. Values from the game-tick path and from the physics-substep path both go
 * through the same receive step. That step publishes them into a shared CatapultControlInputs
 * object, tagged with the generation read at construction. Liveness joins that generation check
 * with an Owner, which also supplies the address and device name. The block-entity constructor
 * builds such an Owner, and the other constructor accepts any implementation.
 */
package com.prirazo.controlengineering.integration.synaxis.device.catapult;

import com.prirazo.controlengineering.component.catapult.CatapultControlInputs;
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
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;

import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class CatapultPlantPort implements GameThreadPlantPort, PhysicsSafePlantPort {
    public static final String CAPTURE = "capture";
    public static final String RELEASE = "release";
    public static final String LAUNCH = "launch";
    public static final ComponentTypeId TYPE =
            ComponentTypeId.of("control_engineering:plant/catapult");
    /**
     * Only inputs are declared; the empty output list matches readOutput and readPhysicsOutput
     * both returning null.
     */
    public static final ComponentSchema SCHEMA = ComponentSchema.of(
            List.of(
                    PortDef.input(CAPTURE, SignalType.BOOLEAN),
                    PortDef.input(RELEASE, SignalType.BOOLEAN),
                    PortDef.input(LAUNCH, SignalType.BOOLEAN)
            ),
            List.of()
    );

    private final Owner owner;
    private final EndpointId endpointId;
    private final CatapultControlInputs inputs;
    /**
     * Snapshot of inputs.generation() taken at construction; every publish call and the isActive
     * check pass this stored value rather than a fresh read.
     */
    private final long inputGeneration;

    public CatapultPlantPort(
            BlockEntity blockEntity,
            Supplier<String> deviceName,
            EndpointId endpointId,
            CatapultControlInputs inputs
    ) {
        this(owner(blockEntity, deviceName), endpointId, inputs);
    }

    public CatapultPlantPort(Owner owner, EndpointId endpointId, CatapultControlInputs inputs) {
        this.owner = Objects.requireNonNull(owner, "owner");
        this.endpointId = Objects.requireNonNull(endpointId, "endpointId");
        this.inputs = Objects.requireNonNull(inputs, "inputs");
        this.inputGeneration = inputs.generation();
    }

    @Override
    public EndpointId endpointId() {
        return endpointId;
    }

    @Override
    public EndpointAddress address() {
        return owner.address();
    }

    @Override
    public String deviceName() {
        return owner.deviceName();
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
    public boolean hasLiveOwner() {
        // Both must hold: the inputs object must accept this port's stored generation, and the
        // owner must still be live.
        return inputs.isActive(inputGeneration) && owner.hasLiveOwner();
    }

    @Override
    public boolean supportsDomain(ExecutionDomain domain) {
        // Both physics substep domains are accepted, the read-only one included, and writes from
        // any domain end in the same receive.
        return domain == ExecutionDomain.GAME_TICK
                || domain == ExecutionDomain.PHYSICS_SUBSTEP_READONLY
                || domain == ExecutionDomain.PHYSICS_SUBSTEP_CONTROL;
    }

    @Override
    public void applyInput(String portName, SignalValue value) {
        receive(portName, value);
    }

    @Override
    public void writePhysicsInput(String portName, SignalValue value, long physicsSequence) {
        // physicsSequence is ignored, so a physics write is handled exactly like a game-tick
        // applyInput.
        receive(portName, value);
    }

    @Override
    public SignalValue readOutput(String portName) {
        // There are no output ports, so every read yields null whatever the name.
        return null;
    }

    @Override
    public SignalValue readPhysicsOutput(String portName) {
        return null;
    }

    private void receive(String portName, SignalValue value) {
        // Non-boolean values and a null port name are dropped without error; the null check also
        // keeps the string switch from throwing on null.
        if (portName == null || !(value instanceof SignalValue.Bool bool)) {
            return;
        }
        switch (portName) {
            case CAPTURE -> inputs.publishCapture(bool.value(), inputGeneration);
            case RELEASE -> inputs.publishRelease(bool.value(), inputGeneration);
            case LAUNCH -> inputs.publishLaunch(bool.value(), inputGeneration);
            // Port names outside the schema are ignored rather than rejected.
            default -> {
            }
        }
    }

    private static Owner owner(BlockEntity blockEntity, Supplier<String> deviceNameSupplier) {
        Objects.requireNonNull(blockEntity, "owner");
        Objects.requireNonNull(deviceNameSupplier, "deviceName");
        return new Owner() {
            @Override
            public boolean hasLiveOwner() {
                Level level = blockEntity.getLevel();
                // Live only if the block entity is not removed, has a level, and that level still
                // maps its position to this exact instance; a replacement block entity at the same
                // spot counts as dead.
                return !blockEntity.isRemoved()
                        && level != null
                        && level.getBlockEntity(blockEntity.getBlockPos()) == blockEntity;
            }

            @Override
            public EndpointAddress address() {
                Level level = blockEntity.getLevel();
                // Without a level the address falls back to the overworld dimension and attaches
                // no physics body; otherwise the body found at the position is added via withBody.
                if (level == null) {
                    return EndpointAddress.of(Level.OVERWORLD, blockEntity.getBlockPos());
                }
                return EndpointAddress.of(level, blockEntity.getBlockPos())
                        .withBody(SynaxisPhysics.bodyAt(level, blockEntity.getBlockPos()));
            }

            @Override
            public String deviceName() {
                // The supplier is read on every call, so a changed device name shows up without
                // rebuilding the port.
                return deviceNameSupplier.get();
            }
        };
    }

    /**
     * Source of liveness, address and device name for the port; the block-entity constructor
     * supplies one built by owner(...).
     */
    public interface Owner {
        boolean hasLiveOwner();

        EndpointAddress address();

        String deviceName();
    }
}
