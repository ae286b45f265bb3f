/*
 * Drives the mod's devices in a test host: a catapult that captures, launches and releases a
 * Gearwork wheel body, a pan-tilt CNC bearing, and a thrust core that burns crystals, feeds
 * comparators, emits contrails and keeps its settings when mined. Most tests place a block with
 * ModTestHost, tick once so the device's plant endpoint exists, drive it through the PlantPort
 * that port looks up, and then read block state, port outputs or the forces on physics bodies.
 * Some tests check the launch, force and suspension formulas directly with worked numbers. Every
 * body and constraint a test creates is removed in its finally block, constraints before bodies.
 */
package com.prirazo.controlengineering.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.ModTestHost;
import com.prirazo.controlengineering.block.CatapultBlock;
import com.prirazo.controlengineering.block.CatapultBlockEntity;
import com.prirazo.controlengineering.block.CncBearingBlock;
import com.prirazo.controlengineering.block.CncBearingBlockEntity;
import com.prirazo.controlengineering.block.ThrustCoreBlockEntity;
import com.prirazo.controlengineering.integration.create.CncBearingPayload;
import com.prirazo.controlengineering.integration.gearwork.synaxis.physics.GearworkSuspensionMount;
import com.prirazo.controlengineering.integration.gearwork.synaxis.physics.GearworkSuspensionParameters;
import com.prirazo.controlengineering.integration.gearwork.synaxis.physics.GearworkVisualAxleGeometry;
import com.prirazo.controlengineering.integration.synaxis.physics.CatapultForceMath;
import com.prirazo.controlengineering.integration.synaxis.physics.CatapultHingeGeometry;
import com.prirazo.controlengineering.integration.synaxis.physics.CatapultLaunchControl;
import com.prirazo.controlengineering.integration.synaxis.physics.CatapultLaunchMath;
import com.prirazo.controlengineering.integration.synaxis.physics.CatapultSuspensionControl;
import com.prirazo.controlengineering.integration.synaxis.physics.CatapultSuspensionMath;
import com.prirazo.controlengineering.item.ModDataComponents;
import com.prirazo.controlengineering.network.ThrustCoreContrailPayload;
import com.prirazo.controlengineering.integration.gearwork.synaxis.physics.GearworkSuspensionOverrideAccess;
import com.prirazo.controlengineering.integration.gearwork.synaxis.physics.GearworkSuspensionOverrides;
import com.verr1.gearwork.content.landinggear.OleoLandingGearMountBlockEntity;
import com.verr1.gearwork.wheel.attachment.WheelAttachments;
import com.verr1.gearwork.wheel.attachment.WheelBodyAttachment;
import com.verr1.gearwork.wheel.attachment.WheelLease;
import com.verr1.gearwork.wheel.model.WheelDiagnostics;
import com.verr1.gearwork.wheel.model.WheelNodeId;
import com.verr1.gearwork.wheel.model.WheelNodeState;
import com.verr1.gearwork.wheel.model.WheelProfile;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.verr1.synaxis.foundation.cimulink.game.body.PlantPort;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;
import com.verr1.synaxis.foundation.physics.WorldBlockPos;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintAxis;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintConfiguration;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKey;
import com.verr1.synaxis.foundation.physics.constraint.spec.GenericConstraintSpec;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

/**
 * Tests share no fields; each builds its own blocks, bodies and constraints through the static
 * SynaxisPhysics runtime and takes them down again before returning.
 */
class DeviceJobsTest {
    /** What the mod's mount mixin adds to Gearwork's mount in the game: one override slot. */
    static final class MixedMount extends OleoLandingGearMountBlockEntity implements GearworkSuspensionOverrideAccess {
        /**
         * The same Slot object is returned on every call, so anything stored in it lasts as long
         * as this block entity stays in the level.
         */
        final GearworkSuspensionOverrides.Slot slot = new GearworkSuspensionOverrides.Slot();

        MixedMount(BlockPos pos) {
            // The type is built with a factory that returns null and an empty set of valid blocks,
            // so it serves only as a label; the mount is created directly and put into the level
            // with setBlockEntity, never through this type.
            super(new BlockEntityType<>((p, s) -> null, Set.of(), null), pos, Blocks.STONE.defaultBlockState());
        }

        @Override
        public GearworkSuspensionOverrides.Slot controlEngineering$suspensionOverrideSlot() {
            return slot;
        }
    }

    static PlantPort port(ServerLevel level, EndpointId id) {
        // orElseThrow fails the test when no plant port is registered for the id, which is why
        // callers tick once after placing a device before they ask for its port.
        return CimulinkWorldRuntimes.forLevel(level).runtime().plantPort(id).orElseThrow();
    }

    @Test
    void catapultCapturesLaunchesAndReleasesAWheel() {
        // Gearwork is marked loaded before the catapult is placed, since the wheel, lease and
        // override calls below belong to that integration.
        ModList.get().addLoaded("gearwork");
        ServerLevel level = ModTestHost.level();
        BlockPos rail = new BlockPos(0, 64, 0);
        CatapultBlockEntity catapult = ModTestHost.place(level, rail,
                ControlEngineering.CATAPULT.get().defaultBlockState(), CatapultBlockEntity.class);
        // These settings are what the release checks compare against: more than 6 past the wheel's
        // starting z of 0.5, and faster than 0.8 × 12 = 9.6 toward −Z.
        catapult.setReleaseDistance(6.0);
        catapult.setTerminalSpeed(12.0);
        BlockPos mountPos = new BlockPos(40, 100, 40);
        BodyId wheel = wheelOnCapturePoint(level, mountPos);
        try {
            // The first tick registers the catapult's endpoint; the capture input is then applied
            // and two more ticks let it take hold.
            ModTestHost.tick(level, 1);
            port(level, catapult.plantEndpointId()).applyInput("capture", new SignalValue.Bool(true));
            ModTestHost.tick(level, 2);
            assertTrue(level.getBlockState(rail).getValue(CatapultBlock.CAPTURED));
            // Capturing also puts the wheel under an override claim at its mount position.
            assertTrue(GearworkSuspensionOverrides.claimed(wheel, mountPos));

            // The launch face defaults to north: a redstone block there fires the catapult.
            level.setBlock(rail.north(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
            // The counter only advances while the block is still captured, so a release ends the
            // loop at once, and a launch that never releases stops after 100 ticks and fails the
            // checks below.
            int ticks = 0;
            while (level.getBlockState(rail).getValue(CatapultBlock.CAPTURED) && ticks++ < 100) ModTestHost.tick(level, 1);
            PhysicsBodyView view = SynaxisPhysics.runtime().read(wheel).orElseThrow();
            // Released once past the release distance, near the terminal speed along the rail.
            assertTrue(view.positionWorld().z() < 0.5 - 6.0);
            assertTrue(view.velocity().z() < -0.8 * 12.0);
            // Release must give up the claim taken at capture.
            assertFalse(GearworkSuspensionOverrides.claimed(wheel, mountPos));
        } finally {
            // Removing the body in finally keeps a failed assertion from leaving the wheel in the
            // shared runtime.
            SynaxisPhysics.runtime().removeBody(wheel);
        }
    }

    @Test
    void wrenchedCatapultLetsItsWheelGoBeforeItTurns() {
        ModList.get().addLoaded("gearwork");
        ServerLevel level = ModTestHost.level();
        BlockPos rail = new BlockPos(0, 64, 0);
        CatapultBlockEntity catapult = ModTestHost.place(level, rail,
                ControlEngineering.CATAPULT.get().defaultBlockState(), CatapultBlockEntity.class);
        BodyId wheel = wheelOnCapturePoint(level, new BlockPos(40, 100, 40));
        try {
            ModTestHost.tick(level, 1);
            // Here a redstone block on top captures the wheel, with no plant input as in the first
            // test.
            level.setBlock(rail.above(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
            ModTestHost.tick(level, 2);
            assertTrue(level.getBlockState(rail).getValue(CatapultBlock.CAPTURED));

            // The wrench hits the top face; the default north facing must turn to east and
            // CAPTURED must be cleared by this same call.
            ControlEngineering.CATAPULT.get().onWrenched(level.getBlockState(rail), new UseOnContext(new ServerPlayer(level),
                    InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(rail), Direction.UP, rail, false)));
            BlockState turned = level.getBlockState(rail);
            assertEquals(Direction.EAST, turned.getValue(CatapultBlock.FACING));
            assertFalse(turned.getValue(CatapultBlock.CAPTURED));
        } finally {
            SynaxisPhysics.runtime().removeBody(wheel);
        }
    }

    /** A one-block wheel body whose axle hangs 0.5 below its mount, put on the capture point of a rail at the origin. */
    private static BodyId wheelOnCapturePoint(ServerLevel level, BlockPos mountPos) {
        // A body of mass 100 built from the mount block but centred at (0.5, 66, 0.5), two blocks
        // above the rail at the origin, so it sits where the catapult captures.
        BodyId wheel = SynaxisPhysics.runtime().createBody(level, List.of(mountPos), 100.0,
                new Vector3d(0.5, 66.0, 0.5), new Quaterniond());
        level.setBlock(mountPos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        MixedMount mount = new MixedMount(mountPos);
        level.setBlockEntity(mount);
        // Gear and deployed are set on the mount before the lease exists and before any tick runs.
        mount.setGear(true);
        mount.setDeployed(true);
        // The node id is the mount's world position, so the lease and the diagnostics are both
        // keyed to this one mount.
        WheelNodeId node = new WheelNodeId(WorldBlockPos.of(level, mountPos));
        // The wheel attachment is created on the body if it has none; lease and diagnostics are
        // put in before the body is returned.
        WheelBodyAttachment wheels = SynaxisPhysics.attachments().getOrCreate(wheel, WheelAttachments.WHEEL_BODY).orElseThrow();
        wheels.putLease(new WheelLease(node, new WheelNodeState(new WheelProfile(0.5, 0.3, 0.5, 1.0, 0.4, 0.5),
                new Vector3d(), new Vector3d(0, -1, 0), new Vector3d(0, 0, 1), new Vector3d(1, 0, 0)), Long.MAX_VALUE));
        wheels.putDiagnostics(node, new WheelDiagnostics(0.0, true, 0.0, 0.0, 1L));
        return wheel;
    }

    @Test
    void panTiltBearingAssemblesTurnsToPlantTargetsAndIsWrenched() {
        ServerLevel level = ModTestHost.level();
        BlockPos base = new BlockPos(0, 64, 0);
        CncBearingBlockEntity bearing = ModTestHost.place(level, base,
                ControlEngineering.CNC_BEARING.get().defaultBlockState(), CncBearingBlockEntity.class);
        // Stone right above the bearing and an iron block two above it; only the iron block is
        // checked to leave the world on assembly and come back on disassembly.
        level.setBlock(base.above(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(base.above(2), Blocks.IRON_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        ModTestHost.tick(level, 1);
        PlantPort port = port(level, bearing.plantEndpointId());
        // Assembly is asked for through the plant input, after the tick that registered the
        // endpoint.
        port.applyInput("assemble", new SignalValue.Bool(true));
        ModTestHost.tick(level, 1);
        assertTrue(bearing.isAssembled());
        // The iron block is gone from the world once the structure has taken it in.
        assertTrue(level.getBlockState(base.above(2)).isAir());
        assertEquals(new SignalValue.Bool(true), port.readOutput("connected"));

        // Pan aims at 45 degrees and tilt at −9, both moved by the same per-tick step.
        port.applyInput("pan_target", new SignalValue.Real(45.0));
        port.applyInput("tilt_target", new SignalValue.Real(-9.0));
        // 90 degrees a second over 0.05 s ticks is 4.5 degrees a tick: after 2 ticks tilt has
        // covered exactly its 9 degrees while pan is at 9 on its way to 45.
        ModTestHost.tick(level, 2);
        // 90 degrees a second by default: 4.5 a tick on both axes, pitch arriving first.
        assertEquals(new SignalValue.Real(9.0), port.readOutput("pan_angle"));
        assertEquals(new SignalValue.Real(-9.0), port.readOutput("tilt_angle"));
        assertEquals(new SignalValue.Real(90.0), port.readOutput("pan_speed"));
        // Pan reaches 45 after 45 / 4.5 = 10 ticks, inside the 12 ticks run so far, so its speed
        // reads 0.
        ModTestHost.tick(level, 10);
        assertEquals(new SignalValue.Real(0.0), port.readOutput("pan_speed"));
        // The structure takes the pose on its own (server entity) tick.
        CncBearingPayload structure = bearing.attachedContraption().orElseThrow();
        // Without this call the structure would still show its old pose; the bearing's own tick
        // only sets the target.
        structure.entity().tick();
        assertEquals(45.0, structure.yawDegrees(), 1e-9);
        assertEquals(-9.0, structure.pitchDegrees(), 1e-9);

        // A wrench on the north face first puts the structure back, then turns the bearing.
        BlockState state = level.getBlockState(base);
        Player player = new ServerPlayer(level);
        // The player stands south of the bearing (z 2.5 against the block's 0 to 1) while the
        // wrench hits the north face.
        player.setPos(0.5, 65, 2.5);
        InteractionResult result = ControlEngineering.CNC_BEARING.get().onWrenched(state, new UseOnContext(player,
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(base), Direction.NORTH, base, false)));
        // The wrench must take the action and leave the bearing disassembled with the iron block
        // set back two above the base.
        assertTrue(result.consumesAction());
        assertFalse(bearing.isAssembled());
        assertEquals(Blocks.IRON_BLOCK, level.getBlockState(base.above(2)).getBlock());
        // A quarter turn about Z takes up to east.
        assertEquals(Direction.EAST, level.getBlockState(base).getValue(CncBearingBlock.FACING));
    }

    @Test
    void thrustCoreBurnsAnInsertedCrystalToPushItsBody() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(8, 80, 8);
        // A body of mass 1000 made of the core's block and centred on it, so the core's thrust
        // acts on this body.
        BodyId craft = SynaxisPhysics.runtime().createBody(level, List.of(pos), 1000.0,
                new Vector3d(8.5, 80.5, 8.5), new Quaterniond());
        try {
            ThrustCoreBlockEntity core = ModTestHost.place(level, pos,
                    ControlEngineering.THRUST_CORE.get().defaultBlockState(), ThrustCoreBlockEntity.class);
            ModTestHost.tick(level, 1);
            // A hopper pushes a crystal in through the item capability; a second one does not fit.
            IItemHandler hopper = Capabilities.ItemHandler.BLOCK.getCapability(level, pos, null, null, Direction.UP);
            Item crystal = ControlEngineering.CUT_FORCE_CRYSTAL.get();
            // insertItem returns what it could not place: empty means the crystal went in, a count
            // of 1 means the second one was refused, so the slot holds a single crystal.
            assertTrue(hopper.insertItem(0, new ItemStack(crystal), false).isEmpty());
            assertEquals(1, hopper.insertItem(0, new ItemStack(crystal), false).getCount());

            // A player using the core with a crystal swaps it for the one inside, which pops out.
            Player player = new ServerPlayer(level);
            player.setPos(8.5, 80.0, 11.0);
            // Two crystals with damage 100 in hand: after the swap one stays in hand and the core
            // holds a crystal with that damage, not the fresh one the hopper put in.
            ItemStack held = new ItemStack(crystal, 2);
            held.setDamageValue(100);
            player.setItemInHand(InteractionHand.MAIN_HAND, held);
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.SOUTH, pos, false);
            assertEquals(ItemInteractionResult.CONSUME,
                    level.getBlockState(pos).useItemOn(held, level, player, InteractionHand.MAIN_HAND, hit));
            assertEquals(1, held.getCount());
            assertEquals(100, core.consumableStack().getDamageValue());
            // The fresh crystal taken out is dropped as one item entity within a block of the
            // core.
            assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1.0)).size());

            // 4000 is asked for; the ticks below both push the body and wear the crystal.
            port(level, core.plantEndpointId()).applyInput("thrust", new SignalValue.Real(4000.0));
            ModTestHost.tick(level, 21);
            // The full thrust pushes away from the north (facing) side; 4000 burns 24 points a
            // second, and 20 of the 21 steps are settled onto the crystal.
            assertEquals(new Vector3d(0, 0, 4000), SynaxisPhysics.runtime().read(craft).orElseThrow().appliedForce());
            ItemStack burning = core.consumableStack();
            // Wear is kept as whole damage plus a fractional component, missing means 0.0: 100
            // already on the crystal plus 24 points a second × 20 settled steps × 0.05 s = 124.
            assertEquals(124.0, burning.getDamageValue() + burning.getOrDefault(ModDataComponents.FRACTIONAL_DAMAGE, 0.0), 1e-9);

            // A block item in hand becomes the casing, one item paid.
            ItemStack iron = new ItemStack(new BlockItem(Blocks.IRON_BLOCK, new Item.Properties()), 2);
            player.setItemInHand(InteractionHand.MAIN_HAND, iron);
            level.getBlockState(pos).useItemOn(iron, level, player, InteractionHand.MAIN_HAND, hit);
            assertEquals(Blocks.IRON_BLOCK.defaultBlockState(), core.casingMaterial());
            assertEquals(1, iron.getCount());
        } finally {
            SynaxisPhysics.runtime().removeBody(craft);
        }
    }

    @Test
    void comparatorReadsTheCrystalLeftAndAnEndlessOneAsFull() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(30, 80, 8);
        ThrustCoreBlockEntity core = ModTestHost.place(level, pos,
                ControlEngineering.THRUST_CORE.get().defaultBlockState(), ThrustCoreBlockEntity.class);
        ItemStack cut = new ItemStack(ControlEngineering.CUT_FORCE_CRYSTAL.get());
        cut.setDamageValue(1800);
        // The crystal goes straight into the core's inventory, then a tick passes before the
        // comparator is read.
        core.consumableInventory().insertItem(0, cut, false);
        ModTestHost.tick(level, 1);
        assertEquals(11, level.getBlockState(pos).getAnalogOutputSignal(level, pos));
        // The slot holds one item, so the worn crystal is dropped first; without this the creative
        // crystal would be refused, as the second hopper insert in the thrust test shows.
        core.dropConsumable();
        core.consumableInventory().insertItem(0, new ItemStack(ControlEngineering.CREATIVE_FORCE_CRYSTAL.get()), false);
        ModTestHost.tick(level, 1);
        // 15 is the full comparator strength, the reading for an endless crystal.
        assertEquals(15, level.getBlockState(pos).getAnalogOutputSignal(level, pos));
    }

    @Test
    void contrailFollowsTheExhaustTailAboveTheGenerationHeight() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(8, 80, 8);
        BodyId craft = SynaxisPhysics.runtime().createBody(level, List.of(pos), 1000.0,
                new Vector3d(8.5, 80.5, 8.5), new Quaterniond());
        try {
            ThrustCoreBlockEntity core = ModTestHost.place(level, pos,
                    ControlEngineering.THRUST_CORE.get().defaultBlockState(), ThrustCoreBlockEntity.class);
            ServerPlayer viewer = new ServerPlayer(level);
            // The viewer is added to the level so contrail packets have a player target; only
            // packets aimed at this viewer are kept later.
            level.addFreshEntity(viewer);
            ModTestHost.tick(level, 1);
            // A creative crystal keeps the core burning through all 24 ticks.
            core.consumableInventory().setStackInSlot(0, new ItemStack(ControlEngineering.CREATIVE_FORCE_CRYSTAL.get()));
            core.setContrailEnabled(true);
            // 90 is above the body's y of 80.5, so the first eight ticks sample nothing even under
            // full thrust.
            core.setContrailGenerationHeight(90.0);
            port(level, core.plantEndpointId()).applyInput("thrust", new SignalValue.Real(20000.0));
            // Packets sent before the loop are dropped so only the ones from these ticks are
            // counted.
            PacketDistributor.drainSent();
            Map<Long, Double> bodyZ = new HashMap<>();
            // lowered is the game time read before the ninth tick, when the height drops to 50,
            // below the craft.
            long lowered = 0;
            for (int i = 0; i < 24; i++) {
                if (i == 8) {
                    core.setContrailGenerationHeight(50.0);
                    lowered = level.getGameTime();
                }
                ModTestHost.tick(level, 1);
                // bodyZ maps each game time to the body's z at the end of that tick, so
                // bodyZ.get(t − 1) is the pose at the start of tick t.
                bodyZ.put(level.getGameTime(), SynaxisPhysics.runtime().read(craft).orElseThrow().positionWorld().z());
            }
            // Every run of every contrail payload sent to the viewer is flattened into a single
            // list of points.
            List<ThrustCoreContrailPayload.Point> points = PacketDistributor.drainSent().stream()
                    .filter(sent -> sent.target() == viewer && sent.payload() instanceof ThrustCoreContrailPayload)
                    .flatMap(sent -> ((ThrustCoreContrailPayload) sent.payload()).runs().stream())
                    .flatMap(run -> run.points().stream()).toList();
            // Nothing is sampled below the generation height, though the craft was already fast.
            assertEquals(lowered + 1, points.getFirst().bornTick());
            // Sixteen ticks above the height produce four points.
            assertEquals(4, points.size());
            for (ThrustCoreContrailPayload.Point point : points) {
                // The tail sits 6 + 0.5 + 0.22 behind the bare core along the exhaust, sampled
                // from the pose the body had when the core ticked.
                assertEquals(8.5, point.x(), 1e-9);
                assertEquals(80.5, point.y(), 1e-9);
                // 6 + 0.5 + 0.22 = 6.72 behind the body's z from the start of the tick that made
                // the point, since the thrust points the exhaust toward −Z.
                assertEquals(bodyZ.get(point.bornTick() - 1) - 6.72, point.z(), 1e-9);
                assertEquals(0.3125 * 1.48, point.initialRadius(), 1e-6);
            }
            // The first point was born at lowered + 1, so its pose is bodyZ at lowered; both
            // points sit 6.72 behind their poses, so the second point's length is how far the body
            // moved along Z between the two samples.
            assertEquals(bodyZ.get(points.get(1).bornTick() - 1) - bodyZ.get(lowered), points.get(1).length(), 1e-9);
        } finally {
            SynaxisPhysics.runtime().removeBody(craft);
        }
    }

    @Test
    void launchReferenceEndsAtReleaseSpeedAndTheDriveIsClamped() {
        // Quartic profile: half way through 50 m at 70 m/s it is at 9.375 m, 35 m/s, 73.5 m/s^2.
        CatapultLaunchMath.Sample mid = CatapultLaunchMath.sample(50.0 / 70.0, 50.0, 70.0);
        assertEquals(9.375, mid.distance(), 1e-9);
        assertEquals(35.0, mid.speed(), 1e-9);
        assertEquals(73.5, mid.acceleration(), 1e-9);
        CatapultLaunchMath.Sample end = CatapultLaunchMath.sample(100.0 / 70.0, 50.0, 70.0);
        assertEquals(50.0, end.distance(), 1e-9);
        assertEquals(70.0, end.speed(), 1e-9);
        assertEquals(0.0, end.acceleration());
        assertTrue(end.terminalReached());
        // 0.5 s past the end adds 0.5 × 70 = 35 metres at constant speed: 50 + 35 = 85.
        assertEquals(85.0, CatapultLaunchMath.sample(100.0 / 70.0 + 0.5, 50.0, 70.0).distance(), 1e-9);
        // A zero distance has no profile and is rejected.
        assertThrows(IllegalArgumentException.class, () -> CatapultLaunchMath.sample(0.0, 0.0, 70.0));

        // Feed-forward plus 64 per metre and 16 per m/s of error, times the mass.
        assertEquals(52.0, CatapultForceMath.command(2.0, 10.5, 5.0, 10.0, 10.0, 6.0, 30.0).force(), 1e-9);
        // Clamped at 120 beyond the profile's peak, either way.
        assertEquals(-150.0, CatapultForceMath.command(1.0, 0.0, 0.0, 0.0, 100.0, 0.0, 30.0).acceleration());
        // All-zero input, including a zero mass, is rejected.
        assertThrows(IllegalArgumentException.class, () -> CatapultForceMath.command(0.0, 0, 0, 0, 0, 0, 0));
    }

    @Test
    void launchOnACarrierDropsTheLatchAndPushesBothWays() {
        ServerLevel level = ModTestHost.level();
        // The carrier is turned a quarter about Y, so its north (model -Z) points to world -X.
        Quaterniond quarter = new Quaterniond().rotateY(Math.PI / 2);
        // The carrier is 5000 and the wheel 100, the wheel centred one block above the carrier at
        // x 0 and z 0.
        BodyId carrier = SynaxisPhysics.runtime().createBody(level, List.of(new BlockPos(30, 100, 30)), 5000.0,
                new Vector3d(0, 70, 0), quarter);
        BodyId wheel = SynaxisPhysics.runtime().createBody(level, List.of(new BlockPos(50, 100, 50)), 100.0,
                new Vector3d(0, 71, 0), new Quaterniond());
        ConstraintKey guideKey = new ConstraintKey(WorldBlockPos.of(level, new BlockPos(30, 100, 30)), ControlEngineering.id("catapult/hinge"));
        // The latch key shares the hinge key's owner block and differs only in its id.
        ConstraintKey latchKey = new ConstraintKey(guideKey.owner(), ControlEngineering.id("catapult/latch"));
        try {
            PhysicsBodyView carrierView = SynaxisPhysics.runtime().read(carrier).orElseThrow();
            Vector3d anchor = new Vector3d(30.5, 101.5, 30.5);
            // The hinge joins a point at the wheel's centre, with axis +X, to the carrier at the
            // anchor, for a north launch face.
            GenericConstraintSpec guide = CatapultHingeGeometry.hinge(SynaxisPhysics.runtime().read(wheel).orElseThrow(),
                    new Vector3d(), new Vector3d(1, 0, 0), carrier, carrierView, anchor, Direction.NORTH);
            SynaxisPhysics.constraints().replace(guideKey, guide);
            // The latch is built from the hinge spec and holds the wheel until a launch starts.
            SynaxisPhysics.constraints().replace(latchKey, CatapultHingeGeometry.latch(guide));
            // The launch direction (0, 0, −1) is model north; the wheel is the only body in the
            // set, and the supplier always answers true.
            CatapultLaunchControl launch = new CatapultLaunchControl(guideKey, latchKey, wheel, carrier, anchor,
                    new Vector3d(0, 0, -1), Set.of(wheel), () -> true);
            SynaxisPhysics.runtime().submitControl(wheel, "launch", launch);
            // One step is needed before connectionReady reports true; start is only called after
            // that.
            SynaxisPhysics.runtime().step(level, 0.05);
            assertTrue(launch.connectionReady());
            // start asks for a 10 m launch reaching 20 m/s and returns true when it begins.
            assertTrue(launch.start(10.0, 20.0));
            SynaxisPhysics.runtime().step(level, 0.05);

            // The step after start removed the latch, so only the hinge guides the wheel.
            assertTrue(SynaxisPhysics.constraints().spec(latchKey).isEmpty());
            // First 0.05 s of a 10 m / 20 m/s profile: 5.7 + 64 * 0.0024375 + 16 * 0.145 m/s^2.
            double force = 100.0 * (5.7 + 64 * 0.0024375 + 16 * 0.145);
            // Equal and opposite along world X: the quarter turn maps model −Z to world −X, so the
            // wheel is pushed −X and the carrier +X.
            assertEquals(-force, SynaxisPhysics.runtime().read(wheel).orElseThrow().appliedForce().x(), 1e-6);
            assertEquals(force, SynaxisPhysics.runtime().read(carrier).orElseThrow().appliedForce().x(), 1e-6);
            // The reaction acts at the wheel's point, a block above the carrier's centre.
            assertEquals(-force, SynaxisPhysics.runtime().read(carrier).orElseThrow().appliedTorque().z(), 1e-6);
        } finally {
            // Constraints go first, so none is left pointing at a removed body.
            SynaxisPhysics.constraints().remove(guideKey);
            SynaxisPhysics.constraints().remove(latchKey);
            SynaxisPhysics.runtime().removeBody(wheel);
            SynaxisPhysics.runtime().removeBody(carrier);
        }
    }

    @Test
    void suspensionHoldsTheStrutAgainstItsCarrierAtTheAnchor() {
        // Static support: weight over travel*ratio, critically damped by the ratio, never pulling,
        // capped at 90 per unit mass; the travel stop pushes back only outside the travel.
        assertEquals(4905.0, CatapultSuspensionMath.supportForce(1000, 0.5, 0.4, 0.0, 0.1, 0.0), 1e-9);
        // No compression while extending at −5 would give a pull, so the result is 0.
        assertEquals(0.0, CatapultSuspensionMath.supportForce(1000, 0.5, 0.4, 1.0, 0.0, -5.0));
        // 5 of compression at speed 10 is far above the cap of 90 × 1000 = 90000.
        assertEquals(90000.0, CatapultSuspensionMath.supportForce(1000, 0.5, 0.4, 1.0, 5.0, 10.0));
        // Exactly at the 0.5 travel the stop gives nothing, whatever the speed; just past it the
        // push is positive, below zero it is negative.
        assertEquals(0.0, CatapultSuspensionMath.travelStopForce(1, 0.5, 0.5, 3.0));
        assertEquals(16.0, CatapultSuspensionMath.travelStopForce(1, 0.5, 0.51, 0.0), 1e-9);
        assertEquals(-120.0, CatapultSuspensionMath.travelStopForce(1, 0.5, -1.0, 0.0));

        ServerLevel level = ModTestHost.level();
        BlockPos mountPos = new BlockPos(60, 100, 60);
        BodyId strut = SynaxisPhysics.runtime().createBody(level, List.of(mountPos), 1000.0,
                new Vector3d(0, 62, 0), new Quaterniond());
        BodyId carrier = SynaxisPhysics.runtime().createBody(level, List.of(new BlockPos(70, 100, 70)), 5000.0,
                new Vector3d(0, 60, 0), new Quaterniond());
        ConstraintKey key = new ConstraintKey(WorldBlockPos.of(level, mountPos), ControlEngineering.id("catapult/hinge"));
        try {
            // Only LINEAR_X is in the set; the suspension control sets the LINEAR_Y limit that is
            // checked at the end.
            SynaxisPhysics.constraints().replace(key, new GenericConstraintSpec(carrier, strut, new Vector3d(), new Vector3d(),
                    new Quaterniond(), new Quaterniond(), EnumSet.of(ConstraintAxis.LINEAR_X)));
            // The uncompressed axle hangs at world y 61.5; the anchor sits 0.1 above it, 0.3 aside.
            GearworkSuspensionMount mount = new GearworkSuspensionMount(strut, mountPos,
                    new GearworkVisualAxleGeometry.Mount(Direction.EAST, 0, 0, 0, 0.5, 0.5),
                    new Vector3d(0, -1, 0), new Vector3d(1, 0, 0), new GearworkSuspensionParameters(0.5, 1.0, 0.4, 0.0));
            // A one-element array lets the lambda store the compression it is given, for the check
            // after the step.
            double[] compression = new double[1];
            SynaxisPhysics.runtime().submitControl(strut, "strut", new CatapultSuspensionControl(mount, key, carrier,
                    new Vector3d(70.8, 102.1, 70.5), Set.of(strut), 1.0, value -> compression[0] = value));
            SynaxisPhysics.runtime().step(level, 0.05);

            // Compression is 0.1, the gap between the uncompressed axle at y 61.5 and the anchor
            // above it.
            assertEquals(0.1, compression[0], 1e-9);
            PhysicsBodyView held = SynaxisPhysics.runtime().read(strut).orElseThrow();
            PhysicsBodyView base = SynaxisPhysics.runtime().read(carrier).orElseThrow();
            assertEquals(4905.0, held.appliedForce().y(), 1e-6);
            // The support acts 0.3 aside of the strut, so its torque about Z is 0.3 × 4905.
            assertEquals(0.3 * 4905.0, held.appliedTorque().z(), 1e-6);
            // The carrier takes the same force and torque with opposite signs.
            assertEquals(-4905.0, base.appliedForce().y(), 1e-6);
            assertEquals(-0.3 * 4905.0, base.appliedTorque().z(), 1e-6);
            // Upright, the strut may travel its whole rest length downward.
            assertEquals(new ConstraintConfiguration.AxisLimit(-0.5, 0.0),
                    SynaxisPhysics.constraints().configuration(key).orElseThrow().genericLimits().get(ConstraintAxis.LINEAR_Y));
        } finally {
            SynaxisPhysics.constraints().remove(key);
            SynaxisPhysics.runtime().removeBody(strut);
            SynaxisPhysics.runtime().removeBody(carrier);
        }
    }

    @Test
    void thrustCentreTrimsToTheMassWeightedCentreOfItsGroup() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(0, 100, 0);
        // A turned root of mass 1 and, joined to it, a body of mass 3 four blocks away along world X.
        BodyId root = SynaxisPhysics.runtime().createBody(level, List.of(pos), 1.0,
                new Vector3d(10, 50, 0), new Quaterniond().rotateY(Math.PI / 2));
        // Group centre along X: (1 × 10 + 3 × 14) / 4 = 13, three blocks from the root's centre at
        // x 10.
        BodyId other = SynaxisPhysics.runtime().createBody(level, List.of(new BlockPos(5, 100, 5)), 3.0,
                new Vector3d(14, 50, 0), new Quaterniond());
        ConstraintKey key = new ConstraintKey(WorldBlockPos.of(level, pos), ControlEngineering.id("test/join"));
        try {
            // Every axis is locked so the two bodies form one group for the mass sum.
            SynaxisPhysics.constraints().replace(key, new GenericConstraintSpec(root, other, new Vector3d(), new Vector3d(),
                    new Quaterniond(), new Quaterniond(), EnumSet.allOf(ConstraintAxis.class)));
            ThrustCoreBlockEntity core = ModTestHost.place(level, pos,
                    ControlEngineering.THRUST_CORE.get().defaultBlockState(), ThrustCoreBlockEntity.class);
            ModTestHost.tick(level, 1);
            // The flag must be set before trimThrustCenterToMass, which computes the offset only
            // at that call.
            core.setTrimToGroupCenterOfMass(true);
            core.trimThrustCenterToMass();
            // The group centre, world (13, 50, 0), is 3 along the root's model +Z from its centre.
            assertEquals(0.0, core.offset(false, 0), 1e-9);
            assertEquals(0.0, core.offset(false, 1), 1e-9);
            // 3 along world X is 3 along the root's model +Z, so only offset 2 moves.
            assertEquals(3.0, core.offset(false, 2), 1e-9);
            core.setTrimToGroupCenterOfMass(false);
            // With the flag cleared, the same call puts the offset back to 0.
            core.trimThrustCenterToMass();
            assertEquals(0.0, core.offset(false, 2), 1e-9);
        } finally {
            SynaxisPhysics.constraints().remove(key);
            SynaxisPhysics.runtime().removeBody(root);
            SynaxisPhysics.runtime().removeBody(other);
        }
    }

    @Test
    void minedThrustCorePlacedAgainFromItsItemKeepsItsSettingsButNotItsEndpoint() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(40, 81, 8);
        // Stone below gives the item a top face to be placed against.
        level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        BlockState state = ControlEngineering.THRUST_CORE.get().defaultBlockState();
        ThrustCoreBlockEntity mined = ModTestHost.place(level, pos, state, ThrustCoreBlockEntity.class);
        ModTestHost.tick(level, 1);
        // Block entity data as a creative copy of the block carries it, endpoint id included.
        CustomData copied = CustomData.of(mined.saveWithFullMetadata(level.registryAccess()));
        mined.setDeviceName("Port engine");
        mined.setNozzleScale(1.5);
        // The drop comes from the loot table with this block entity, after the settings changed.
        ItemStack dropped = state.getDrops(new LootParams.Builder(level)
                .withParameter(LootContextParams.BLOCK_ENTITY, mined)).get(0);
        // The drop's block entity data is overwritten with the older copy, endpoint id included.
        dropped.set(DataComponents.BLOCK_ENTITY_DATA, copied);
        // The block is removed so the same position is free for the item.
        level.removeBlock(pos, false);

        Player player = new ServerPlayer(level);
        player.setPos(40.5, 81.0, 11.0);
        player.setItemInHand(InteractionHand.MAIN_HAND, dropped);
        // Hitting the stone's top face places the core back at pos.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false);
        assertEquals(InteractionResult.CONSUME,
                ControlEngineering.THRUST_CORE_ITEM.get().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit)));
        ThrustCoreBlockEntity placed = (ThrustCoreBlockEntity) level.getBlockEntity(pos);
        // The name and scale come from the drop itself, since the copied data predates them.
        assertEquals("Port engine", placed.deviceName());
        assertEquals(1.5, placed.nozzleScale(), 1e-9);
        // The placed core gets a fresh endpoint even though the copied data carries the old id.
        assertFalse(mined.plantEndpointId().equals(placed.plantEndpointId()));
        // Placing used the single dropped item.
        assertTrue(dropped.isEmpty());
    }
}
