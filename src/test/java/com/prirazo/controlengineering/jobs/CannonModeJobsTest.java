/*
 * Checks the pan-tilt bearing's cannon mode against Create Big Cannons blocks. A bearing with
 * cannon mode on is expected to do three things when its plant port is driven. On "assemble" it
 * turns barrel blocks above it into a MountedCannonContraption; it aims from "pan_target" and
 * "tilt_target"; and it fires on "fire". Each test places the bearing and builds above it, then
 * ticks once. It looks the port up through DeviceJobsTest.port, applies the input and ticks again
 * so the level acts on it. A plain block above the bearing is neither assembled nor removed.
 */
package com.prirazo.controlengineering.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.ModTestHost;
import com.prirazo.controlengineering.block.CncBearingBlockEntity;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.verr1.synaxis.foundation.cimulink.game.body.PlantPort;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import rbasamoyai.createbigcannons.cannon_control.contraption.MountedCannonContraption;
import rbasamoyai.createbigcannons.cannons.CannonBlock;

/**
 * The pan-tilt bearing's cannon mode. Create Big Cannons is marked loaded before the mod starts,
 * so this class runs in its own JVM (the second surefire execution in pom.xml).
 */
class CannonModeJobsTest {
    @BeforeAll
    static void markCreateBigCannonsLoaded() {
        // Runs once before any test, so every test in the class sees the mod as loaded.
        ModList.get().addLoaded("createbigcannons");
    }

    static CncBearingBlockEntity cannonModeBearing(ServerLevel level, BlockPos base) {
        CncBearingBlockEntity bearing = ModTestHost.place(level, base,
                ControlEngineering.CNC_BEARING.get().defaultBlockState(), CncBearingBlockEntity.class);
        // Cannon mode is switched on right after placing, before any tick.
        bearing.setCannonMode(true);
        return bearing;
    }

    @Test
    void cannonModeAssemblesTheBarrelAimsFromThePlantPortAndFiresOnceOnARisingEdge() {
        ServerLevel level = ModTestHost.level();
        BlockPos base = new BlockPos(0, 64, 0);
        CncBearingBlockEntity bearing = cannonModeBearing(level, base);
        // The barrel block is looked up by its registry id and set facing UP, along the column
        // above the bearing.
        BlockState barrel = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("createbigcannons", "cannon"))
                .defaultBlockState().setValue(CannonBlock.FACING, Direction.UP);
        level.setBlock(base.above(), barrel, Block.UPDATE_ALL);
        level.setBlock(base.above(2), barrel, Block.UPDATE_ALL);
        // One tick passes before the port lookup; after the input is applied, another tick lets
        // the bearing act on it.
        ModTestHost.tick(level, 1);
        PlantPort port = DeviceJobsTest.port(level, bearing.plantEndpointId());
        port.applyInput("assemble", new SignalValue.Bool(true));
        ModTestHost.tick(level, 1);
        assertTrue(bearing.isAssembled());
        // The upper barrel block has left the level because assembly took it into the contraption.
        assertTrue(level.getBlockState(base.above(2)).isAir());
        MountedCannonContraption cannon = (MountedCannonContraption)
                bearing.attachedContraption().orElseThrow().entity().getContraption();

        port.applyInput("pan_target", new SignalValue.Real(30.0));
        port.applyInput("tilt_target", new SignalValue.Real(15.0));
        // Twenty ticks pass with targets set but fire never raised, so no shot may have left yet.
        ModTestHost.tick(level, 20);
        assertEquals(0, cannon.shotsFired());
        port.applyInput("fire", new SignalValue.Bool(true));
        // Fire stays true for three ticks.
        ModTestHost.tick(level, 3);
        // Held fire does not fire again; the shot leaves along the aimed barrel.
        assertEquals(1, cannon.shotsFired());
        Vec3 shot = cannon.lastShotDirection();
        // The up vector is tilted 15 degrees and turned 30. That gives y = cos 15 = 0.966 and a
        // horizontal part of sin 15 = 0.259, split as x = 0.259 × sin 30 = 0.129 and z = 0.259 ×
        // cos 30 = 0.224.
        assertEquals(0.129, shot.x, 1e-3);
        assertEquals(0.966, shot.y, 1e-3);
        assertEquals(0.224, shot.z, 1e-3);
    }

    @Test
    void aPlainBlockAboveACannonModeBearingDoesNotAssemble() {
        ServerLevel level = ModTestHost.level();
        // Placed at x 10, away from the other test's base.
        BlockPos base = new BlockPos(10, 64, 0);
        CncBearingBlockEntity bearing = cannonModeBearing(level, base);
        level.setBlock(base.above(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        ModTestHost.tick(level, 1);
        DeviceJobsTest.port(level, bearing.plantEndpointId()).applyInput("assemble", new SignalValue.Bool(true));
        ModTestHost.tick(level, 1);
        // Assembly is refused, and the stone is left where it was.
        assertFalse(bearing.isAssembled());
        assertEquals(Blocks.STONE, level.getBlockState(base.above()).getBlock());
    }
}
