/*
 * Each Device row names a block, the port signatures its schema must have, and a device-specific
 * check. For every row, the parameterized test places the block and ticks once. It then finds the
 * plant port at the block's position in the level's runtime and compares the component type and
 * both signatures. Next it runs the row's check through a Probe, which writes in the physics
 * control substep and reads in the read-only substep. Last, it removes the block and expects the
 * runtime to have dropped the port.
 */
package com.prirazo.controlengineering.synaxis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.ModTestHost;
import com.prirazo.controlengineering.block.CncBearingBlockEntity;
import com.prirazo.controlengineering.block.DigitalToRedstoneConverterBlockEntity;
import com.prirazo.controlengineering.block.FixedTweakedControllerBlockEntity;
import com.prirazo.controlengineering.blockentity.PowerDifferentialBlockEntity;
import com.prirazo.controlengineering.component.converter.DigitalToRedstoneConverterOutputType;
import com.prirazo.controlengineering.integration.synaxis.device.differential.PowerDifferentialSynaxisDefinition.Input;
import com.verr1.synaxis.foundation.cimulink.core.component.ExecutionDomain;
import com.verr1.synaxis.foundation.cimulink.core.signal.PortDef;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.verr1.synaxis.foundation.cimulink.game.body.PlantPort;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkGameServices;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.verr1.synaxis.foundation.controllerwire.ControllerWireNetworkManager;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Every device's plant port as circuits see it: its type and port names, a physics-substep write
 * reaching the device and a physics read showing it, and the port leaving the runtime with the block.
 */
class PlantPortsTest {
    /**
     * A real zero, which is what an undriven output reads: lt on a fresh controller and
     * output_speed_left on a differential whose input shaft is idle.
     */
    private static final SignalValue.Real ZERO = new SignalValue.Real(0);

    /**
     * Holds what one check needs for a placed block; write and read always go through the shared
     * services against this port's endpoint id.
     */
    record Probe(ServerLevel level, BlockPos pos, BlockEntity device, PlantPort port, CimulinkGameServices services) {
        boolean write(String name, SignalValue value) {
            // Returns whether the services took the write; only the catapult row asserts it, while
            // the other rows check its effect on the block entity or a later read.
            return services.writePlantInput(ExecutionDomain.PHYSICS_SUBSTEP_CONTROL, port.endpointId(), name, value, 1);
        }

        SignalValue read(String name) {
            // Reads use the read-only substep domain, unlike writes, which use the control
            // substep.
            return services.readPlantOutput(ExecutionDomain.PHYSICS_SUBSTEP_READONLY, port.endpointId(), name);
        }

        <T> T device(Class<T> type) {
            // Class.cast throws ClassCastException if the placed entity is of another class, which
            // fails the case.
            return type.cast(device);
        }

        void tick() {
            // One server tick; writes applied on the block entity, such as the bearing targets,
            // are only visible after it.
            ModTestHost.tick(level, 1);
        }
    }

    /**
     * The name is both the display name and the suffix of the expected component type; inputs and
     * outputs are space-separated name:letter pairs in schema order.
     */
    record Device(String name, Supplier<? extends Block> block, String inputs, String outputs, Consumer<Probe> check) {
        @Override
        public String toString() {
            // JUnit puts each argument's toString into the parameterized case's display name, so a
            // case shows as, for example, catapult.
            return name;
        }
    }

    /**
     * Signatures are compared verbatim, so each string must list the ports in the same order as
     * the device's schema.
     */
    static List<Device> devices() {
        return List.of(
                new Device("catapult", ControlEngineering.CATAPULT, "capture:B release:B launch:B", "",
                        p -> assertTrue(p.write("launch", new SignalValue.Bool(true)))),
                new Device("pan_tilt_bearing", ControlEngineering.CNC_BEARING,
                        "pan_target:R tilt_target:R assemble:B disassemble:B fire:B",
                        "pan_angle:R tilt_angle:R pan_speed:R tilt_speed:R connected:B", p -> {
                    // Targets of 30 and -10 show up as the bearing's yaw and pitch only after the
                    // tick; connected stays false because assemble is never written.
                    p.write("pan_target", new SignalValue.Real(30));
                    p.write("tilt_target", new SignalValue.Real(-10));
                    p.tick();
                    assertEquals(30, p.device(CncBearingBlockEntity.class).yaw());
                    assertEquals(-10, p.device(CncBearingBlockEntity.class).pitch());
                    assertEquals(new SignalValue.Bool(false), p.read("connected"));
                }),
                new Device("digital_to_redstone_converter", ControlEngineering.DIGITAL_TO_REDSTONE_CONVERTER,
                        names("out_boolean_%d:B", 1, 8) + " " + names("out_real_%d:R", 1, 8), names("in_%d:R", 1, 16), p -> {
                    // A true boolean 4 powers its wired output fully; redstone on channel 3 reads back as in_3.
                    DigitalToRedstoneConverterBlockEntity converter = p.device(DigitalToRedstoneConverterBlockEntity.class);
                    // The boolean channel 4 is marked wired first; only then does the true write
                    // make the wire signal read 15 after the tick.
                    converter.setWiredEnabled(DigitalToRedstoneConverterOutputType.BOOLEAN, 4, true);
                    p.write("out_boolean_4", new SignalValue.Bool(true));
                    converter.acceptRedstone(3, 7);
                    p.tick();
                    assertEquals(15, ControllerWireNetworkManager.signal(p.level(), p.pos(), "out_boolean_4").orElseThrow());
                    assertEquals(new SignalValue.Real(7), p.read("in_3"));
                }),
                new Device("power_differential", ControlEngineering.POWER_DIFFERENTIAL,
                        "target_speed_left:R target_ratio_left:R target_speed_right:R target_ratio_right:R",
                        "source_speed_left:R output_speed_left:R applide_ratio_left:R "
                                + "source_speed_right:R output_speed_right:R applide_ratio_right:R", p -> {
                    // A mailbox: held until the tick, clamped to 256, and a later NaN does not displace it.
                    PowerDifferentialBlockEntity differential = p.device(PowerDifferentialBlockEntity.class);
                    p.write("target_speed_left", new SignalValue.Real(300));
                    p.write("target_speed_left", new SignalValue.Real(Double.NaN));
                    // Before the tick, the block entity's target is still its initial 0, so the
                    // written value is held only in the port.
                    assertEquals(0, differential.target(Input.LEFT_SPEED));
                    p.tick();
                    // The tick stores 256 rather than 300, and the NaN written last leaves it
                    // unchanged.
                    assertEquals(256, differential.target(Input.LEFT_SPEED));
                    // Nothing turns its input shaft.
                    assertEquals(ZERO, p.read("output_speed_left"));
                }),
                new Device("thrust_core", ControlEngineering.THRUST_CORE, "thrust:R horizontal:R vertical:R",
                        "current_thrust:R current_horizontal:R current_vertical:R vectoring_enabled:B", p -> {
                    // There is no tick in this check: reads already show the written thrust of
                    // 500.
                    p.write("thrust", new SignalValue.Real(500));
                    p.write("horizontal", new SignalValue.Real(9));
                    assertEquals(new SignalValue.Real(500), p.read("current_thrust"));
                    // A horizontal of 9 reads back as π, so the value is capped at π.
                    assertEquals(new SignalValue.Real(Math.PI), p.read("current_horizontal"));
                    assertEquals(new SignalValue.Bool(true), p.read("vectoring_enabled"));
                }),
                new Device("tweaked_controller", ControlEngineering.FIXED_TWEAKED_CONTROLLER,
                        names("boolean_%d:B", 1, 6) + " " + names("real_%d:R", 1, 6) + " " + names("vec3_%d:V", 1, 6) + " "
                                + names("quaternion_%d:Q", 1, 6) + " relative_in:R",
                        "lx:R ly:R rx:R ry:R lt:R rt:R " + names("b%d:B", 0, 14) + " linked:B relative_out:R", p -> {
                    // Slot 4 of the vec3 prints is print channel 3.
                    p.write("vec3_4", new SignalValue.Vec3(1, 2, 3));
                    // formattedValue takes a zero-based channel, so vec3_4 is channel 3, and each
                    // component is printed with three decimals.
                    assertEquals("(1.000, 2.000, 3.000)",
                            p.device(FixedTweakedControllerBlockEntity.class).printInputs().formattedValue(3, "vec3"));
                    // A freshly placed controller with no link reads lt as zero and linked as
                    // false.
                    assertEquals(ZERO, p.read("lt"));
                    assertEquals(new SignalValue.Bool(false), p.read("linked"));
                }));
    }

    @ParameterizedTest
    @MethodSource("devices")
    void devicePortsTakeCircuitInputsShowOutputsAndLeaveWithTheBlock(Device device) {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(16, 64, 16);
        BlockEntity be = ModTestHost.place(level, pos, device.block().get().defaultBlockState(), BlockEntity.class);
        // The port is looked up only after one tick following placement.
        ModTestHost.tick(level, 1);
        CimulinkGameServices services = CimulinkWorldRuntimes.forLevel(level).services();
        // Ports are matched by block position; orElseThrow fails the case if no port sits at (16,
        // 64, 16).
        PlantPort port = services.runtime().plantPorts().stream()
                .filter(p -> p.address().pos().equals(pos)).findFirst().orElseThrow();
        // For example, the bearing row expects control_engineering:plant/pan_tilt_bearing.
        assertEquals("control_engineering:plant/" + device.name(), port.componentType().value());
        assertEquals(device.inputs(), signature(port.schema().inputs()));
        assertEquals(device.outputs(), signature(port.schema().outputs()));

        device.check().accept(new Probe(level, pos, be, port, services));

        // Removing the block, with no drops, must take the port out of the runtime, so looking up
        // the same endpoint id gives empty.
        level.removeBlock(pos, false);
        assertTrue(services.runtime().plantPort(port.endpointId()).isEmpty());
    }

    private static String signature(List<PortDef> ports) {
        // Each port becomes its name, a colon and the first letter of its type's name; a REAL port
        // named pan_target gives pan_target:R.
        return ports.stream().map(p -> p.name() + ":" + p.type().name().charAt(0)).collect(Collectors.joining(" "));
    }

    private static String names(String format, int first, int last) {
        // Both ends are inclusive: names("in_%d:R", 1, 16) gives in_1:R through in_16:R, sixteen
        // entries, and b%d from 0 to 14 gives fifteen.
        return IntStream.rangeClosed(first, last).mapToObj(i -> format.formatted(i)).collect(Collectors.joining(" "));
    }
}
