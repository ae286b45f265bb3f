/*
 * Exposes a thrust core block to the signal graph as a plant with three real inputs (thrust,
 * horizontal and vertical angle) and four outputs. Game-tick writes go through applyInput into the
 * settings' setters. Physics-substep writes go through writePhysicsInput with their sequence
 * number. Both paths ignore non-real values, null ports and unknown names. Reads in either domain
 * come from the settings' current frame. hasLiveOwner and address tie the endpoint to its block
 * entity and the body it sits on.
 */
package com.prirazo.controlengineering.integration.synaxis.device.thrustcore;

import com.prirazo.controlengineering.api.device.ThrustCoreSettings;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreFrame;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreState;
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

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Implements both the game-thread and physics-safe port contracts, so one instance serves all
 * three domains listed in supportsDomain.
 */
public final class ThrustCorePlantPort implements GameThreadPlantPort, PhysicsSafePlantPort {
    public static final ComponentTypeId TYPE = ComponentTypeId.of("control_engineering:plant/thrust_core");
    /**
     * Port names here must match the switch cases below; a port added here without a case is
     * silently ignored on input or read as null on output.
     */
    public static final ComponentSchema SCHEMA = ComponentSchema.of(
        List.of(
            PortDef.input("thrust", SignalType.REAL),
            PortDef.input("horizontal", SignalType.REAL),
            PortDef.input("vertical", SignalType.REAL)
        ),
        List.of(
            PortDef.output("current_thrust", SignalType.REAL),
            PortDef.output("current_horizontal", SignalType.REAL),
            PortDef.output("current_vertical", SignalType.REAL),
            PortDef.output("vectoring_enabled", SignalType.BOOLEAN)
        )
    );

    private final BlockEntity owner;
    private final ThrustCoreSettings device;
    private final EndpointId id;
    /**
     * Queried on every address call, so the address follows the body the block is currently on.
     */
    private final Supplier<Optional<BodyId>> body;

    public ThrustCorePlantPort(
        BlockEntity owner,
        ThrustCoreSettings device,
        EndpointId id,
        Supplier<Optional<BodyId>> body
    ) {
        this.owner = owner;
        this.device = device;
        this.id = id;
        this.body = body;
    }

    public EndpointId endpointId() { return id; }

    /**
     * True only while the block entity is not removed and is still the one its level holds at its
     * position, which rules out a replaced or unloaded block.
     */
    public boolean hasLiveOwner() {
        return owner != null && !owner.isRemoved() && owner.getLevel() != null
            && owner.getLevel().getBlockEntity(owner.getBlockPos()) == owner;
    }

    /**
     * Without a level the address falls back to the overworld dimension at the same block
     * position.
     */
    public EndpointAddress address() {
        return (owner.getLevel() == null
            ? EndpointAddress.of(Level.OVERWORLD, owner.getBlockPos())
            : EndpointAddress.of(owner.getLevel(), owner.getBlockPos())).withBody(body.get());
    }

    public String deviceName() { return device.deviceName(); }

    public ComponentTypeId componentType() { return TYPE; }

    public ComponentSchema schema() { return SCHEMA; }

    public boolean supportsDomain(ExecutionDomain domain) {
        return domain == ExecutionDomain.GAME_TICK
            || domain == ExecutionDomain.PHYSICS_SUBSTEP_READONLY
            || domain == ExecutionDomain.PHYSICS_SUBSTEP_CONTROL;
    }

    public void applyInput(String port, SignalValue value) {
        if (!(value instanceof SignalValue.Real real) || port == null) return;
        switch (port) {
            case "thrust" -> device.setThrust(real.value());
            case "horizontal" -> device.setHorizontalAngle(real.value());
            case "vertical" -> device.setVerticalAngle(real.value());
            default -> {}
        }
    }

    public void writePhysicsInput(String port, SignalValue value, long sequence) {
        if (!(value instanceof SignalValue.Real real) || port == null) return;
        // Maps the port name to the state input; an unknown name gives null and nothing is
        // written.
        ThrustCoreState.Input input = switch (port) {
            case "thrust" -> ThrustCoreState.Input.THRUST;
            case "horizontal" -> ThrustCoreState.Input.HORIZONTAL;
            case "vertical" -> ThrustCoreState.Input.VERTICAL;
            default -> null;
        };
        if (input != null) device.writePhysicsInput(input, real.value(), sequence);
    }

    /**
     * Game-tick reads share the physics path, so both domains report the same frame.
     */
    public SignalValue readOutput(String port) {
        return readPhysicsOutput(port);
    }

    public SignalValue readPhysicsOutput(String port) {
        // A null port reads as null, as does any name not among the schema's outputs.
        if (port == null) return null;
        ThrustCoreFrame frame = device.frame();
        return switch (port) {
            case "current_thrust" -> new SignalValue.Real(frame.thrust());
            case "current_horizontal" -> new SignalValue.Real(frame.horizontalAngle());
            case "current_vertical" -> new SignalValue.Real(frame.verticalAngle());
            // Always true; this port offers no way to report vectoring as off.
            case "vectoring_enabled" -> new SignalValue.Bool(true);
            default -> null;
        };
    }
}
