/*
 * Connects a pan-tilt bearing's CncBearingPlantState to the signal graph as a plant with five
 * inputs and five outputs. Each port records the state's generation when it is built. It passes
 * that generation with every publish and sample, and hasLiveOwner also requires the state to be
 * active for it. Writes from game ticks and physics substeps share one receive method keyed on
 * port id; reads take a fresh sample from the state. Owner supplies liveness, address and name,
 * and the BlockEntity constructor builds one as an anonymous class.
 */
package com.prirazo.controlengineering.integration.synaxis.device.pantiltbearing;

import com.prirazo.controlengineering.component.cncbearing.CncBearingPlantState;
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

public final class PanTiltBearingPlantPort implements GameThreadPlantPort, PhysicsSafePlantPort {
    public static final String PAN_TARGET = "pan_target";
    public static final String TILT_TARGET = "tilt_target";
    public static final String ASSEMBLE = "assemble";
    public static final String DISASSEMBLE = "disassemble";
    public static final String FIRE = "fire";
    public static final String PAN_ANGLE = "pan_angle";
    public static final String TILT_ANGLE = "tilt_angle";
    public static final String PAN_SPEED = "pan_speed";
    public static final String TILT_SPEED = "tilt_speed";
    public static final String CONNECTED = "connected";

    public static final ComponentTypeId TYPE = ComponentTypeId.of("control_engineering:plant/pan_tilt_bearing");
    /**
     * Public and static, so other code can refer to these port definitions without an instance.
     */
    public static final ComponentSchema SCHEMA = ComponentSchema.of(
        List.of(
            PortDef.input(PAN_TARGET, SignalType.REAL),
            PortDef.input(TILT_TARGET, SignalType.REAL),
            PortDef.input(ASSEMBLE, SignalType.BOOLEAN),
            PortDef.input(DISASSEMBLE, SignalType.BOOLEAN),
            PortDef.input(FIRE, SignalType.BOOLEAN)
        ),
        List.of(
            PortDef.output(PAN_ANGLE, SignalType.REAL),
            PortDef.output(TILT_ANGLE, SignalType.REAL),
            PortDef.output(PAN_SPEED, SignalType.REAL),
            PortDef.output(TILT_SPEED, SignalType.REAL),
            PortDef.output(CONNECTED, SignalType.BOOLEAN)
        )
    );

    private final Owner owner;
    private final EndpointId endpointId;
    private final CncBearingPlantState state;
    /**
     * Taken from the state once at construction and fixed for the port's lifetime; every publish,
     * sample and activity check uses this value.
     */
    private final long inputGeneration;

    public PanTiltBearingPlantPort(
        BlockEntity owner,
        Supplier<String> deviceName,
        EndpointId endpointId,
        CncBearingPlantState state
    ) {
        // Wraps the block entity and name supplier in an Owner, then hands over to the main
        // constructor.
        this(owner(owner, deviceName), endpointId, state);
    }

    public PanTiltBearingPlantPort(Owner owner, EndpointId endpointId, CncBearingPlantState state) {
        this.owner = Objects.requireNonNull(owner, "owner");
        this.endpointId = Objects.requireNonNull(endpointId, "endpointId");
        this.state = Objects.requireNonNull(state, "state");
        // state was checked for null on the line above, so this call cannot fail with an unnamed
        // null pointer error.
        this.inputGeneration = state.generation();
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
        // Live only while the state is still active for this port's generation and the owner
        // itself is still in place.
        return state.isActive(inputGeneration) && owner.hasLiveOwner();
    }

    @Override
    public boolean supportsDomain(ExecutionDomain domain) {
        // Both the game-tick and physics paths use receive and readPhysicsOutput, so behaviour is
        // the same in all three domains.
        return domain == ExecutionDomain.GAME_TICK
            || domain == ExecutionDomain.PHYSICS_SUBSTEP_READONLY
            || domain == ExecutionDomain.PHYSICS_SUBSTEP_CONTROL;
    }

    @Override
    public void applyInput(String portId, SignalValue value) {
        receive(portId, value);
    }

    @Override
    public void writePhysicsInput(String portId, SignalValue value, long version) {
        // The version is not used, so physics writes are handled exactly like game-tick writes.
        receive(portId, value);
    }

    private void receive(String portId, SignalValue value) {
        // Needed because a switch on a null String throws NullPointerException.
        if (portId == null) {
            return;
        }
        // An unknown port, or a value of the wrong type for its port, is ignored and nothing is
        // published.
        switch (portId) {
            case PAN_TARGET -> {
                if (value instanceof SignalValue.Real input) {
                    state.publishPanTarget(input.value(), inputGeneration);
                }
            }
            case TILT_TARGET -> {
                if (value instanceof SignalValue.Real input) {
                    state.publishTiltTarget(input.value(), inputGeneration);
                }
            }
            case ASSEMBLE -> {
                if (value instanceof SignalValue.Bool input) {
                    state.publishAssemble(input.value(), inputGeneration);
                }
            }
            case DISASSEMBLE -> {
                if (value instanceof SignalValue.Bool input) {
                    state.publishDisassemble(input.value(), inputGeneration);
                }
            }
            case FIRE -> {
                if (value instanceof SignalValue.Bool input) {
                    state.publishFire(input.value(), inputGeneration);
                }
            }
            default -> {
            }
        }
    }

    @Override
    public SignalValue readOutput(String portId) {
        return readPhysicsOutput(portId);
    }

    @Override
    public SignalValue readPhysicsOutput(String portId) {
        // Guards the switch below, which would throw on a null id.
        if (portId == null) {
            return null;
        }
        // A sample is taken on every read and is tied to this port's generation.
        CncBearingPlantState.Sample sample = state.sample(inputGeneration);
        return switch (portId) {
            case PAN_ANGLE -> new SignalValue.Real(sample.panAngle());
            case TILT_ANGLE -> new SignalValue.Real(sample.tiltAngle());
            case PAN_SPEED -> new SignalValue.Real(sample.panSpeed());
            case TILT_SPEED -> new SignalValue.Real(sample.tiltSpeed());
            case CONNECTED -> new SignalValue.Bool(sample.connected());
            // Ids outside the schema's outputs yield null.
            default -> null;
        };
    }

    private static Owner owner(BlockEntity owner, Supplier<String> deviceName) {
        Objects.requireNonNull(owner, "owner");
        Objects.requireNonNull(deviceName, "deviceName");
        return new Owner() {
            @Override
            public boolean hasLiveOwner() {
                // The identity check means that a different block entity now at the same position,
                // or one that has been removed, makes the owner count as dead.
                Level level = owner.getLevel();
                return !owner.isRemoved()
                    && level != null
                    && level.getBlockEntity(owner.getBlockPos()) == owner;
            }

            @Override
            public EndpointAddress address() {
                Level level = owner.getLevel();
                // Same fallback as for an unplaced block entity: overworld at the block position,
                // with no physics body attached.
                return level == null
                    ? EndpointAddress.of(Level.OVERWORLD, owner.getBlockPos())
                    : EndpointAddress.of(level, owner.getBlockPos()).withBody(SynaxisPhysics.bodyAt(level, owner.getBlockPos()));
            }

            @Override
            public String deviceName() {
                // The supplier is called on each request, so a renamed device shows its new name
                // straight away.
                return deviceName.get();
            }
        };
    }

    /**
     * Lets the three-argument constructor take owners that are not backed by a BlockEntity, such
     * as in tests or other hosts.
     */
    public interface Owner {
        boolean hasLiveOwner();

        EndpointAddress address();

        String deviceName();
    }
}
