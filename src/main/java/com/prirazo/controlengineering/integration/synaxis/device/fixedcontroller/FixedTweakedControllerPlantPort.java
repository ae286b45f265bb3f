/*
 * Exposes a block entity's controller state as a plant component in the signal graph. Every output
 * read calls the snapshot supplier again and maps the port id to a stick axis, trigger, relative
 * value, link flag or button. Writes from game ticks and physics substeps both go through
 * receiveInput. That method sends relative_in to the RelativeAxisExternalInput and sends each
 * typed print port to its channel in ControllerPrintInputs. The schema is built once when the
 * class loads: print ports for each type and slot plus relative_in as inputs, and a copy of
 * TweakerminalPlantPort's outputs plus relative_out.
 */
package com.prirazo.controlengineering.integration.synaxis.device.fixedcontroller;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.component.controller.ControllerOutputSnapshot;
import com.prirazo.controlengineering.component.controller.ControllerPrintConfiguration;
import com.prirazo.controlengineering.component.controller.ControllerPrintInputs;
import com.prirazo.controlengineering.component.controller.RelativeAxisExternalInput;
import com.verr1.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.verr1.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.verr1.synaxis.foundation.cimulink.core.component.ExecutionDomain;
import com.verr1.synaxis.foundation.cimulink.core.signal.PortDef;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalType;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.verr1.synaxis.foundation.cimulink.game.body.GameThreadPlantPort;
import com.verr1.synaxis.foundation.cimulink.game.body.PhysicsSafePlantPort;
import com.verr1.synaxis.foundation.cimulink.game.body.adapter.TweakerminalPlantPort;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointAddress;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class FixedTweakedControllerPlantPort implements GameThreadPlantPort, PhysicsSafePlantPort {
    public static final ComponentTypeId TYPE = ComponentTypeId.of(ControlEngineering.id("plant/tweaked_controller").toString());
    private static final String RELATIVE_IN = "relative_in";
    private static final String RELATIVE_OUT = "relative_out";

    /**
     * Built once in the static initializer and shared by every instance, so schema() returns the
     * same object for all ports.
     */
    private static final ComponentSchema SCHEMA = createSchema();

    private final BlockEntity owner;
    private final Supplier<String> deviceName;
    private final Supplier<ControllerOutputSnapshot> output;
    private final EndpointId endpointId;
    private final ControllerPrintInputs printInputs;
    private final RelativeAxisExternalInput relativeInput;

    /**
     * Creates its own ControllerPrintInputs and RelativeAxisExternalInput, so published values
     * reach objects only this port holds unless the caller passes its own through the longer
     * constructors.
     */
    public FixedTweakedControllerPlantPort(
        BlockEntity owner,
        Supplier<String> deviceName,
        Supplier<ControllerOutputSnapshot> output,
        EndpointId endpointId
    ) {
        this(owner, deviceName, output, endpointId, new ControllerPrintInputs());
    }

    public FixedTweakedControllerPlantPort(
        BlockEntity owner,
        Supplier<String> deviceName,
        Supplier<ControllerOutputSnapshot> output,
        EndpointId endpointId,
        ControllerPrintInputs printInputs
    ) {
        this(owner, deviceName, output, endpointId, printInputs, new RelativeAxisExternalInput());
    }

    /**
     * Each argument is checked for null, so a missing dependency fails here with the parameter's
     * name rather than later during a read or write.
     */
    public FixedTweakedControllerPlantPort(
        BlockEntity owner,
        Supplier<String> deviceName,
        Supplier<ControllerOutputSnapshot> output,
        EndpointId endpointId,
        ControllerPrintInputs printInputs,
        RelativeAxisExternalInput relativeInput
    ) {
        this.owner = Objects.requireNonNull(owner, "owner");
        this.deviceName = Objects.requireNonNull(deviceName, "deviceName");
        this.output = Objects.requireNonNull(output, "output");
        this.endpointId = Objects.requireNonNull(endpointId, "endpointId");
        this.printInputs = Objects.requireNonNull(printInputs, "printInputs");
        this.relativeInput = Objects.requireNonNull(relativeInput, "relativeInput");
    }

    @Override
    public EndpointId endpointId() {
        return endpointId;
    }

    @Override
    public EndpointAddress address() {
        // The level is null before the block entity is placed in a world. In that case the address
        // falls back to the overworld at the block position with no physics body. Otherwise the
        // physics body at that position is attached.
        Level level = owner.getLevel();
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
    public boolean supportsDomain(ExecutionDomain domain) {
        // The game-tick and physics entry points share the same read and write code, so all three
        // domains behave the same way.
        return domain == ExecutionDomain.GAME_TICK
            || domain == ExecutionDomain.PHYSICS_SUBSTEP_READONLY
            || domain == ExecutionDomain.PHYSICS_SUBSTEP_CONTROL;
    }

    @Override
    public void applyInput(String portId, SignalValue value) {
        receiveInput(portId, value);
    }

    @Override
    public SignalValue readOutput(String portId) {
        return readPhysicsOutput(portId);
    }

    @Override
    public void writePhysicsInput(String portId, SignalValue value, long sequence) {
        // The sequence number is not used, so physics writes are handled exactly like game-tick
        // writes.
        receiveInput(portId, value);
    }

    @Override
    public SignalValue readPhysicsOutput(String portId) {
        // Returns before calling the snapshot supplier, so a null or blank id costs nothing and
        // yields no value.
        if (portId == null || portId.isBlank()) {
            return null;
        }

        // The supplier is called on every read, so each port read may see a different snapshot
        // from the previous one.
        ControllerOutputSnapshot snapshot = output.get();
        return switch (portId) {
            case "lx" -> new SignalValue.Real(snapshot.lx());
            case "ly" -> new SignalValue.Real(snapshot.ly());
            case "rx" -> new SignalValue.Real(snapshot.rx());
            case "ry" -> new SignalValue.Real(snapshot.ry());
            case "lt" -> new SignalValue.Real(snapshot.lt());
            case "rt" -> new SignalValue.Real(snapshot.rt());
            case RELATIVE_OUT -> new SignalValue.Real(snapshot.relativeOutput());
            case "linked" -> new SignalValue.Bool(snapshot.linked());
            // Any id not matched above is tried as a button port; ids that are not buttons come
            // back as null.
            default -> readButton(portId, snapshot);
        };
    }

    private SignalValue readButton(String portId, ControllerOutputSnapshot snapshot) {
        // Button ids are "b" followed by an index from 0 to 14. "b7" reads button 7, while "b15",
        // "b" and "bx" all yield null: the last two because parseInt throws on an empty or
        // non-numeric suffix.
        if (!portId.startsWith("b")) {
            return null;
        }

        try {
            int index = Integer.parseInt(portId.substring(1));
            return index >= 0 && index < 15
                ? new SignalValue.Bool(snapshot.button(index))
                : null;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    private static ComponentSchema createSchema() {
        List<PortDef> inputs = new ArrayList<>();

        // Produces ports named like boolean_1 up to boolean_N, where N is CHANNEL_COUNT. The order
        // is all boolean ports, then real, vec3 and quaternion, then relative_in.
        addPrintInputs(inputs, "boolean", SignalType.BOOLEAN);
        addPrintInputs(inputs, "real", SignalType.REAL);
        addPrintInputs(inputs, "vec3", SignalType.VEC3);
        addPrintInputs(inputs, "quaternion", SignalType.QUATERNION);
        inputs.add(PortDef.input(RELATIVE_IN, SignalType.REAL));

        // Copies into a new list, so adding relative_out does not change TweakerminalPlantPort's
        // shared output list.
        List<PortDef> outputs = new ArrayList<>(TweakerminalPlantPort.SCHEMA.outputs());
        outputs.add(PortDef.output(RELATIVE_OUT, SignalType.REAL));

        return ComponentSchema.of(inputs, outputs);
    }

    private static void addPrintInputs(List<PortDef> inputs, String typeId, SignalType signalType) {
        for (int slot = 1; slot <= ControllerPrintConfiguration.CHANNEL_COUNT; slot++) {
            inputs.add(PortDef.input(typeId + "_" + slot, signalType));
        }
    }

    /**
     * relative_in is checked before the schema lookup and has its own target. A value that is not
     * Real is dropped without error.
     */
    private void receiveInput(String portId, SignalValue value) {
        if (RELATIVE_IN.equals(portId)) {
            if (value instanceof SignalValue.Real input) {
                relativeInput.setPortInput(input.value());
            }
            return;
        }

        // Unknown ports, and values the port's declared type does not accept, are dropped, so
        // nothing is published for them.
        if (portId == null || !SCHEMA.hasInput(portId) || !SCHEMA.input(portId).type().accepts(value)) {
            return;
        }

        // Port names end in a 1-based slot digit; channels are 0-based.
        int separator = portId.lastIndexOf('_');
        // For example, "real_3" puts the separator before '3', and '3' - '1' gives channel 2.
        int channel = portId.charAt(separator + 1) - '1';
        // The value's runtime type selects the publish method, and the channel comes from the port
        // name.
        switch (value) {
            case SignalValue.Bool input -> printInputs.publishBoolean(channel, input.value());
            case SignalValue.Real input -> printInputs.publishReal(channel, input.value());
            case SignalValue.Vec3 input -> printInputs.publishVec3(channel, input.x(), input.y(), input.z());
            case SignalValue.Quaternion input -> printInputs.publishQuaternion(
                channel,
                input.x(),
                input.y(),
                input.z(),
                input.w()
            );
            // Any other value type publishes nothing.
            default -> {
            }
        }
    }
}
