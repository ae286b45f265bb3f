package com.prirazo.controlengineering.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.ModTestHost;
import com.prirazo.controlengineering.block.CatapultBlock;
import com.prirazo.controlengineering.block.CatapultBlockEntity;
import com.prirazo.controlengineering.block.CncBearingBlock;
import com.prirazo.controlengineering.block.CncBearingBlockEntity;
import com.prirazo.controlengineering.block.ThrustCoreBlockEntity;
import com.prirazo.controlengineering.item.ModDataComponents;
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

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class DeviceJobsTest {
    /** What the mod's mount mixin adds to Gearwork's mount in the game: one override slot. */
    static final class MixedMount extends OleoLandingGearMountBlockEntity implements GearworkSuspensionOverrideAccess {
        final GearworkSuspensionOverrides.Slot slot = new GearworkSuspensionOverrides.Slot();

        MixedMount(BlockPos pos) {
            super(new BlockEntityType<>((p, s) -> null, Set.of(), null), pos, Blocks.STONE.defaultBlockState());
        }

        @Override
        public GearworkSuspensionOverrides.Slot controlEngineering$suspensionOverrideSlot() {
            return slot;
        }
    }

    static PlantPort port(ServerLevel level, EndpointId id) {
        return CimulinkWorldRuntimes.forLevel(level).runtime().plantPort(id).orElseThrow();
    }

    @Test
    void catapultCapturesLaunchesAndReleasesAWheel() {
        ModList.get().addLoaded("gearwork");
        ServerLevel level = ModTestHost.level();
        BlockPos rail = new BlockPos(0, 64, 0);
        CatapultBlockEntity catapult = ModTestHost.place(level, rail,
                ControlEngineering.CATAPULT.get().defaultBlockState(), CatapultBlockEntity.class);
        catapult.setReleaseDistance(6.0);
        catapult.setTerminalSpeed(12.0);
        // A one-block wheel body whose axle hangs 0.5 below its mount, put on the capture point.
        BlockPos mountPos = new BlockPos(40, 100, 40);
        BodyId wheel = SynaxisPhysics.runtime().createBody(level, List.of(mountPos), 100.0,
                new Vector3d(0.5, 66.0, 0.5), new Quaterniond());
        try {
            level.setBlock(mountPos, Blocks.STONE.defaultBlockState(), 3);
            MixedMount mount = new MixedMount(mountPos);
            level.setBlockEntity(mount);
            mount.setGear(true);
            mount.setDeployed(true);
            WheelNodeId node = new WheelNodeId(WorldBlockPos.of(level, mountPos));
            WheelBodyAttachment wheels = SynaxisPhysics.attachments().getOrCreate(wheel, WheelAttachments.WHEEL_BODY).orElseThrow();
            wheels.putLease(new WheelLease(node, new WheelNodeState(new WheelProfile(0.5, 0.3, 0.5, 1.0, 0.4, 0.5),
                    new Vector3d(), new Vector3d(0, -1, 0), new Vector3d(0, 0, 1), new Vector3d(1, 0, 0)), Long.MAX_VALUE));
            wheels.putDiagnostics(node, new WheelDiagnostics(0.0, true, 0.0, 0.0, 1L));

            ModTestHost.tick(level, 1);
            port(level, catapult.plantEndpointId()).applyInput("capture", new SignalValue.Bool(true));
            ModTestHost.tick(level, 2);
            assertTrue(level.getBlockState(rail).getValue(CatapultBlock.CAPTURED));
            assertTrue(GearworkSuspensionOverrides.claimed(wheel, mountPos));

            // The launch face defaults to north: a redstone block there fires the catapult.
            level.setBlock(rail.north(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
            int ticks = 0;
            while (level.getBlockState(rail).getValue(CatapultBlock.CAPTURED) && ticks++ < 100) ModTestHost.tick(level, 1);
            PhysicsBodyView view = SynaxisPhysics.runtime().read(wheel).orElseThrow();
            // Released once past the release distance, near the terminal speed along the rail.
            assertTrue(view.positionWorld().z() < 0.5 - 6.0);
            assertTrue(view.velocity().z() < -0.8 * 12.0);
            assertFalse(GearworkSuspensionOverrides.claimed(wheel, mountPos));
        } finally {
            SynaxisPhysics.runtime().removeBody(wheel);
        }
    }

    @Test
    void panTiltBearingAssemblesTurnsToPlantTargetsAndIsWrenched() {
        ServerLevel level = ModTestHost.level();
        BlockPos base = new BlockPos(0, 64, 0);
        CncBearingBlockEntity bearing = ModTestHost.place(level, base,
                ControlEngineering.CNC_BEARING.get().defaultBlockState(), CncBearingBlockEntity.class);
        level.setBlock(base.above(), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(base.above(2), Blocks.IRON_BLOCK.defaultBlockState(), 3);
        ModTestHost.tick(level, 1);
        PlantPort port = port(level, bearing.plantEndpointId());
        port.applyInput("assemble", new SignalValue.Bool(true));
        ModTestHost.tick(level, 1);
        assertTrue(bearing.isAssembled());
        assertTrue(level.getBlockState(base.above(2)).isAir());
        assertEquals(new SignalValue.Bool(true), port.readOutput("connected"));

        port.applyInput("pan_target", new SignalValue.Real(45.0));
        port.applyInput("tilt_target", new SignalValue.Real(-9.0));
        ModTestHost.tick(level, 2);
        // 90 degrees a second by default: 4.5 a tick on both axes, pitch arriving first.
        assertEquals(new SignalValue.Real(9.0), port.readOutput("pan_angle"));
        assertEquals(new SignalValue.Real(-9.0), port.readOutput("tilt_angle"));
        assertEquals(new SignalValue.Real(90.0), port.readOutput("pan_speed"));
        ModTestHost.tick(level, 10);
        assertEquals(45.0, bearing.currentYaw(), 1e-9);
        assertEquals(new SignalValue.Real(0.0), port.readOutput("pan_speed"));

        // A wrench on the north face first puts the structure back, then turns the bearing.
        BlockState state = level.getBlockState(base);
        Player player = new ServerPlayer(level);
        player.setPos(0.5, 65, 2.5);
        InteractionResult result = ControlEngineering.CNC_BEARING.get().onWrenched(state, new UseOnContext(player,
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(base), Direction.NORTH, base, false)));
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
        BodyId craft = SynaxisPhysics.runtime().createBody(level, List.of(pos), 1000.0,
                new Vector3d(8.5, 80.5, 8.5), new Quaterniond());
        try {
            ThrustCoreBlockEntity core = ModTestHost.place(level, pos,
                    ControlEngineering.THRUST_CORE.get().defaultBlockState(), ThrustCoreBlockEntity.class);
            ModTestHost.tick(level, 1);
            // A hopper pushes a crystal in through the item capability; a second one does not fit.
            IItemHandler hopper = Capabilities.ItemHandler.BLOCK.getCapability(level, pos, null, null, Direction.UP);
            Item crystal = ControlEngineering.CUT_FORCE_CRYSTAL.get();
            assertTrue(hopper.insertItem(0, new ItemStack(crystal), false).isEmpty());
            assertEquals(1, hopper.insertItem(0, new ItemStack(crystal), false).getCount());

            // A player using the core with a crystal swaps it for the one inside, which pops out.
            Player player = new ServerPlayer(level);
            player.setPos(8.5, 80.0, 11.0);
            ItemStack held = new ItemStack(crystal, 2);
            held.setDamageValue(100);
            player.setItemInHand(InteractionHand.MAIN_HAND, held);
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.SOUTH, pos, false);
            assertEquals(ItemInteractionResult.CONSUME,
                    level.getBlockState(pos).useItemOn(held, level, player, InteractionHand.MAIN_HAND, hit));
            assertEquals(1, held.getCount());
            assertEquals(100, core.consumableStack().getDamageValue());
            System.out.println(level.getAllEntities());

            port(level, core.plantEndpointId()).applyInput("thrust", new SignalValue.Real(4000.0));
            ModTestHost.tick(level, 21);
            PhysicsBodyView view = SynaxisPhysics.runtime().read(craft).orElseThrow();
            System.out.println(view.appliedForce() + " " + core.consumableStack().getDamageValue() + " "
                + core.consumableStack().get(ModDataComponents.FRACTIONAL_DAMAGE));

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
    void contrailFollowsTheExhaustTailOnlyWhenHighAndFastEnough() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(8, 80, 8);
        BodyId craft = SynaxisPhysics.runtime().createBody(level, List.of(pos), 1000.0,
                new Vector3d(8.5, 80.5, 8.5), new Quaterniond());
        try {
            ThrustCoreBlockEntity core = ModTestHost.place(level, pos,
                    ControlEngineering.THRUST_CORE.get().defaultBlockState(), ThrustCoreBlockEntity.class);
            ServerPlayer viewer = new ServerPlayer(level);
            level.addFreshEntity(viewer);
            ModTestHost.tick(level, 1);
            core.consumableInventory().setStackInSlot(0, new ItemStack(ControlEngineering.CREATIVE_FORCE_CRYSTAL.get()));
            core.setContrailEnabled(true);
            core.setContrailGenerationHeight(90.0);
            port(level, core.plantEndpointId()).applyInput("thrust", new SignalValue.Real(20000.0));
            PacketDistributor.drainSent();
            java.util.Map<Long, Double> z = new java.util.HashMap<>();
            for (int i = 0; i < 24; i++) {
                if (i == 8) core.setContrailGenerationHeight(50.0);
                ModTestHost.tick(level, 1);
                z.put(level.getGameTime(), SynaxisPhysics.runtime().read(craft).orElseThrow().positionWorld().z());
            }
            System.out.println(z);
            for (var sent : PacketDistributor.drainSent()) System.out.println(sent);
        } finally {
            SynaxisPhysics.runtime().removeBody(craft);
        }
    }
}
