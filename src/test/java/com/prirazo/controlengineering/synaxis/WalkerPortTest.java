/*
 * Drives a walker core through its plant port and its control inputs. The first test wires a core
 * by hand to a port and a registration, feeds it from a circuit bus for six ticks, then checks
 * that frames stop after the heartbeat grace. The second publishes values and checks how a frame
 * packs them into key bits, turn and lean. The third checks which publishes count and how long a
 * frame stays available. The bit constants follow the walker's key layout, with the gear stored
 * minus one from bit 8 up.
 */
package com.prirazo.controlengineering.synaxis;

import static com.prirazo.controlengineering.integration.letitwalk.WalkerControlInputs.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prirazo.controlengineering.ModTestHost;
import com.prirazo.controlengineering.integration.letitwalk.WalkerBusInputRefresh;
import com.prirazo.controlengineering.integration.letitwalk.WalkerControlInputs;
import com.prirazo.controlengineering.integration.letitwalk.WalkerCorePlantPort;
import com.prirazo.controlengineering.integration.letitwalk.WalkerPortContract;
import com.prirazo.controlengineering.integration.synaxis.cimulink.PlantPortRegistration;
import com.verr1.synaxis.foundation.cimulink.core.component.EvalContext;
import com.verr1.synaxis.foundation.cimulink.core.component.ExecutionDomain;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalReader;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalType;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.verr1.synaxis.foundation.cimulink.game.component.BusComponent;
import com.verr1.synaxis.foundation.cimulink.game.component.BusConfig;
import com.verr1.synaxis.foundation.cimulink.game.component.BusMemory;
import com.verr1.synaxis.foundation.cimulink.game.component.BusPortSpec;
import com.verr1.synaxis.foundation.cimulink.game.component.BusScope;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkGameServices;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;

import dev.letitwalk.content.WalkerCoreBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.junit.jupiter.api.Test;

class WalkerPortTest {
    // The walker's native key bits.
    private static final int FORWARD = 1, BACK = 2, LEFT = 4, RIGHT = 8, DOWN = 32, JUMP = 64, SPRINT = 128;
    /**
     * Flight, dash, grab and crab take bits 15 to 18, above the gear field that starts at bit 8.
     */
    private static final int FLIGHT = 1 << 15, DASH = 1 << 16, GRAB = 1 << 17, CRAB = 1 << 18;

    @Test
    void aHeldCircuitDrivesTheWalkerEveryTickUntilItStops() {
        ServerLevel level = ModTestHost.level();
        // The block entity type exists only so the entity can be built: its factory returns null
        // and it lists no valid blocks.
        WalkerCoreBlockEntity core = new WalkerCoreBlockEntity(new BlockEntityType<>((p, s) -> null, Set.of(), null),
                new BlockPos(3, 70, 3), Blocks.STONE.defaultBlockState());
        level.setBlockEntity(core);
        // What the mixin gives each core: a port and its registration, refreshed and applied each tick.
        WalkerCorePlantPort port = new WalkerCorePlantPort(core, EndpointId.random(), new WalkerControlInputs());
        // The registration gets the port through a supplier; after the first refresh, the runtime
        // holds the port under its endpoint id, as the lookup below shows.
        PlantPortRegistration plant = new PlantPortRegistration(core, () -> port);
        // Each tick refreshes the registration first, then applies the current frame to the core.
        Runnable coreTick = () -> {
            plant.refresh();
            port.applyFrame();
        };
        coreTick.run();
        CimulinkGameServices services = CimulinkWorldRuntimes.forLevel(level).services();
        assertEquals(WalkerPortContract.TYPE, services.runtime().plantPort(port.endpointId()).orElseThrow().componentType());
        // This port refuses writes made in the physics-substep control domain.
        assertFalse(services.writePlantInput(ExecutionDomain.PHYSICS_SUBSTEP_CONTROL, port.endpointId(), DRIVE,
                new SignalValue.Real(1), 0));

        // A circuit bus holding drive, gear and unpark; the bus writes a plant only when a value changes.
        BusConfig bus = new BusConfig(BusScope.DIMENSION, List.of(new BusPortSpec("walker_core", DRIVE, SignalType.REAL),
                new BusPortSpec("walker_core", GEAR, SignalType.REAL), new BusPortSpec("walker_core", UNPARK, SignalType.BOOLEAN)));
        // Each wire name is in_, then the group, then an underscore and the port name; the reader
        // gives null for any other wire.
        Map<String, SignalValue> wires = Map.of("in_walker_core_drive", new SignalValue.Real(0.4),
                "in_walker_core_gear", new SignalValue.Real(3), "in_walker_core_unpark", new SignalValue.Bool(true));
        SignalReader in = wire -> wires.get(wire.name());
        BusMemory memory = new BusMemory();
        // The values never change across the six ticks, so without the refresh before each step
        // only the first tick would write; inputTick still matches the game time every tick.
        for (int i = 0; i < 6; i++) {
            // The context is stamped with the game time before the server tick below advances it.
            EvalContext ctx = context(services, level.getGameTime());
            // The bus mixin rewrites unchanged values at the head of the bus step.
            WalkerBusInputRefresh.refreshUnchanged(ctx, bus, memory, in);
            new BusComponent().step(ctx, bus, memory, in, null);
            ModTestHost.tick(level, 1);
            coreTick.run();
            assertEquals(level.getGameTime(), core.inputTick);
        }
        // A drive of 0.4 gives FORWARD alone, with no SPRINT because gallop is unset, and gear 3
        // is stored as 2 in bits 8 and up.
        assertEquals(FORWARD | 2 << 8, core.inputKeys);
        // The unpark input set true leaves the core unparked.
        assertFalse(core.parked);

        // With the circuit gone frames go on through the grace, then the walker's input is left alone.
        long lastWrite = level.getGameTime() - 1;
        for (int i = 0; i < 4; i++) {
            ModTestHost.tick(level, 1);
            coreTick.run();
        }
        // Frames went on until lastWrite plus the grace and then stopped moving inputTick; after
        // four more ticks the time is lastWrite + 5, so this holds only while
        // HEARTBEAT_GRACE_TICKS is at most 5.
        assertEquals(lastWrite + HEARTBEAT_GRACE_TICKS, core.inputTick);
    }

    @Test
    void framePacksPublishedValuesIntoKeysTurnAndLean() {
        WalkerControlInputs inputs = new WalkerControlInputs();
        inputs.publish(DRIVE, -0.2, 5);
        inputs.publish(STRAFE, 3.0, 5);
        inputs.publish(HEIGHT_MOVE, -1.0, 5);
        inputs.publish(GEAR, 9.0, 5);
        inputs.publish(TURN, -4.0, 5);
        // A roll of 40 degrees is held to 25 degrees, given in radians, and a turn of -4 becomes
        // the fixed rate -TURN_RADIANS_PER_TICK.
        inputs.publish(LEAN_ROLL, 40.0, 5);
        // A NaN pitch comes out as 0.0 in the frame.
        inputs.publish(LEAN_PITCH, Double.NaN, 5);
        // Each held boolean sets one bit: gallop sets SPRINT while driving, jump held sets JUMP,
        // dash held sets DASH, flight climb toggle sets FLIGHT and grab toggle sets GRAB; unpark
        // makes the frame's last field true.
        for (String held : List.of(GALLOP, JUMP_HELD, DASH_HELD, FLIGHT_CLIMB_TOGGLE, GRAB_TOGGLE, UNPARK)) {
            inputs.publish(held, true, 5);
        }
        // Signs only: back, left with crab, down; gear 9 is held to 5 in bits 8 up; gallop sprints.
        assertEquals(new Frame(BACK | LEFT | CRAB | DOWN | 4 << 8 | SPRINT | JUMP | DASH | FLIGHT | GRAB,
                -TURN_RADIANS_PER_TICK, Math.toRadians(25), 0.0, true), inputs.frame(5));

        // No drive, no sprint; a rounded half gear goes up; a NaN gear is the default.
        inputs.publish(DRIVE, 0.0, 6);
        // Values published at tick 5 still count at tick 6, such as the height's DOWN and the held
        // bits; a strafe of -0.1 turns to RIGHT, still with CRAB.
        inputs.publish(STRAFE, -0.1, 6);
        // 2.5 rounds up to gear 3, which is stored as 2.
        inputs.publish(GEAR, 2.5, 6);
        assertEquals(RIGHT | CRAB | DOWN | 2 << 8 | JUMP | DASH | FLIGHT | GRAB, inputs.frame(6).keys());
        inputs.publish(GEAR, Double.NaN, 6);
        // A NaN gear falls back to DEFAULT_GEAR, stored minus one like any other gear.
        assertEquals(RIGHT | CRAB | DOWN | (DEFAULT_GEAR - 1) << 8 | JUMP | DASH | FLIGHT | GRAB, inputs.frame(6).keys());
    }

    @Test
    void onlyKnownPortsOfTheirKindKeepTheHeartbeatWithinItsGrace() {
        List<String> heard = new ArrayList<>();
        // The listener hears only publishes that are accepted, each as port=value.
        WalkerControlInputs inputs = new WalkerControlInputs((port, value) -> heard.add(port + "=" + value));
        assertNull(inputs.frame(0));
        // A boolean on the real drive port, a real on the boolean gallop port and an unknown port
        // are all ignored: nothing is heard and there is no frame at tick 10.
        inputs.publish(DRIVE, true, 10);
        inputs.publish(GALLOP, 1.0, 10);
        inputs.publish("wings", 1.0, 10);
        assertNull(inputs.frame(10));
        assertTrue(heard.isEmpty());

        inputs.publish(DRIVE, 7.5, 10);
        assertEquals(List.of("drive=7.5"), heard);
        // A frame exists from the publish tick through the publish tick plus the grace, inclusive;
        // one tick past that there is none.
        assertNotNull(inputs.frame(10 + HEARTBEAT_GRACE_TICKS));
        assertNull(inputs.frame(11 + HEARTBEAT_GRACE_TICKS));
        // A tick before the last publish has no frame either.
        assertNull(inputs.frame(9));
    }

    /**
     * A game-tick context with no owner and its tick fixed when it is made, which is why the loop
     * makes a fresh one each tick.
     */
    private static EvalContext context(CimulinkGameServices services, long tick) {
        return new EvalContext() {
            public ExecutionDomain domain() { return ExecutionDomain.GAME_TICK; }
            public Optional<Object> owner() { return Optional.empty(); }
            public CimulinkGameServices services() { return services; }
            public long tick() { return tick; }
        };
    }
}
