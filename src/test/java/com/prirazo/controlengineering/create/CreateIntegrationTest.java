/*
 * Exercises the mod's Create-facing pieces against a test level from ModTestHost. These are
 * controller block entities transmitting on redstone-link pairs, catapult and pan-tilt bearing
 * inputs read from block faces and link frequencies, seat resolution for fixed controllers,
 * structure rotation of the bearing's block state, and the client-side interpolators. Small
 * helpers build frequency pairs, listening links, full-strength transmitters, controllers, seats
 * and riders. Each test then wires them in the order the game would: place, configure, and observe
 * what a listener was last told or what a state object yields when drained.
 */
package com.prirazo.controlengineering.create;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.ModTestHost;
import com.prirazo.controlengineering.block.CatapultBlockEntity;
import com.prirazo.controlengineering.block.CncBearingBlock;
import com.prirazo.controlengineering.block.CncBearingBlockEntity;
import com.prirazo.controlengineering.block.FixedTweakedControllerBlockEntity;
import com.prirazo.controlengineering.block.FixedTweakedControllerSeatUse;
import com.prirazo.controlengineering.component.catapult.CatapultAction;
import com.prirazo.controlengineering.component.catapult.CatapultControlInputs;
import com.prirazo.controlengineering.component.catapult.CatapultControlInputs.Command;
import com.prirazo.controlengineering.component.catapult.CatapultRedstoneConfiguration;
import com.prirazo.controlengineering.component.cncbearing.CncBearingGeometry;
import com.prirazo.controlengineering.component.cncbearing.CncBearingPlantState;
import com.prirazo.controlengineering.component.cncbearing.PanTiltBearingBooleanChannel;
import com.prirazo.controlengineering.integration.create.CatapultRedstoneInputs;
import com.prirazo.controlengineering.integration.create.ControlColumnInterpolation;
import com.prirazo.controlengineering.integration.create.CreateWirelessRedstoneTransmitter;
import com.prirazo.controlengineering.integration.create.PanTiltBearingBooleanControls;
import com.prirazo.controlengineering.integration.create.RelativeAxisInterpolation;
import com.prirazo.controlengineering.integration.create.ThrustCoreInterpolation;
import com.simibubi.create.Create;
import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler.Frequency;

import java.util.UUID;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

import org.junit.jupiter.api.Test;

/** Rules of the Create integration: link frequencies, redstone inputs, seats, transforms and interpolation. */
class CreateIntegrationTest {
    /**
     * Built once from default properties and reused by seat(); its default state is the block
     * placed under every SeatEntity.
     */
    private static final Block SEAT = new SeatBlock(BlockBehaviour.Properties.of());
    /**
     * Every test in this class puts its first block here.
     */
    private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);

    /**
     * The item fills the first member of the pair and EMPTY the second. A controller with that
     * item in frequency slot 0 is heard on this pair, while slot 1 fills the second member
     * instead, as the pan-tilt test shows.
     */
    private static Couple<Frequency> key(Item item) {
        return Couple.create(Frequency.of(new ItemStack(item)), Frequency.EMPTY);
    }

    /** A link listening on one frequency pair; -1 until the network tells it a strength. */
    private static final class Listener implements IRedstoneLinkable {
        /**
         * Fixed at construction, so a listener stays on one network for its whole life.
         */
        private final Couple<Frequency> key;
        /**
         * The value -1 lies below the 0..15 strength range, which tells "never told" apart from
         * "told 0".
         */
        int received = -1;

        Listener(ServerLevel level, Item item) {
            key = key(item);
            // The listener registers itself while being constructed, so creating one is enough to
            // join its pair's network.
            Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(level, this);
        }

        /**
         * It transmits 0, so it never adds to the level it is listening to.
         */
        public int getTransmittedStrength() { return 0; }
        public void setReceivedStrength(int power) { received = power; }
        /**
         * Always listening and always alive, so the network has no reason to drop it during a
         * test.
         */
        public boolean isListening() { return true; }
        public boolean isAlive() { return true; }
        public Couple<Frequency> getNetworkKey() { return key; }
        public BlockPos getLocation() { return BlockPos.ZERO; }
    }

    private static CreateWirelessRedstoneTransmitter fullStrength(BlockEntity owner, Couple<Frequency> key) {
        // The transmitter is always enabled, on a fixed pair, at strength 15. Callers publish() to
        // push it onto the network and unregister() to withdraw it, and both steps drive the edge
        // tests below.
        return new CreateWirelessRedstoneTransmitter(owner, () -> true, () -> key, () -> 15);
    }

    private static FixedTweakedControllerBlockEntity controller(ServerLevel level, BlockPos pos, Direction facing) {
        // LecternBlock.FACING decides which neighbour is the controller's seat. The seat test
        // places one controller north facing south and one south facing north, and both resolve to
        // the same seat.
        BlockState state = ControlEngineering.FIXED_TWEAKED_CONTROLLER.get().defaultBlockState()
                .setValue(LecternBlock.FACING, facing);
        return ModTestHost.place(level, pos, state, FixedTweakedControllerBlockEntity.class);
    }

    private static SeatEntity seat(ServerLevel level, BlockPos pos) {
        // The seat block is placed before the entity. The seat test later replaces only this block
        // to show that the entity alone does not count.
        level.setBlock(pos, SEAT.defaultBlockState(), Block.UPDATE_ALL);
        SeatEntity seat = new SeatEntity(null, level);
        // Centred on the block in X and Z, at the block's Y.
        seat.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(seat);
        return seat;
    }

    private static ServerPlayer rider(ServerLevel level, SeatEntity seat, long id) {
        // UUID(0, id) makes riders distinct and comparable by id. The player is moved onto the
        // seat before startRiding.
        ServerPlayer player = new ServerPlayer(level, new UUID(0, id), "Rider" + id);
        player.setPos(seat.position());
        level.addFreshEntity(player);
        player.startRiding(seat);
        return player;
    }

    @Test
    void controllerTransmitsOnlyOnItsCurrentPairUntilRemoved() {
        ServerLevel level = ModTestHost.level();
        var be = controller(level, ORIGIN, Direction.NORTH);
        CompoundTag saved = new CompoundTag();
        // Loading a tag that holds only RelativeAxis presets the relative value to 0.6 without any
        // pilot.
        saved.putDouble("RelativeAxis", 0.6);
        be.loadWithComponents(saved, RegistryAccess.BUILT_IN);
        Listener bucket = new Listener(level, Items.BUCKET);
        Listener water = new Listener(level, Items.WATER_BUCKET);

        // Slot 0 sets the first member of the pair, matching key(Items.BUCKET).
        be.wirelessFrequency().setStackInSlot(0, new ItemStack(Items.BUCKET));
        assertEquals(-1, bucket.received, "nothing is sent while relative output is off");
        // Enabling relative output publishes 0.6 of full strength 15, which is 9, at once and
        // without a tick.
        be.setRelativeEnabled(true);
        assertEquals(9, bucket.received);
        // The water listener is on another pair and keeps its -1.
        assertEquals(-1, water.received);

        // Moving to another pair leaves the old network, which falls back to 0.
        be.wirelessFrequency().setStackInSlot(0, new ItemStack(Items.WATER_BUCKET));
        assertEquals(0, bucket.received);
        // The new pair receives the same 9 as soon as the slot changes.
        assertEquals(9, water.received);

        // Removing the block withdraws its transmitter, so the last listener also falls to 0.
        level.removeBlock(ORIGIN, false);
        assertEquals(0, water.received);
    }

    @Test
    void catapultActsOnTheSignalAtItsTriggerFaceAndOnItsFrequency() {
        ServerLevel level = ModTestHost.level();
        var catapult = ModTestHost.place(level, ORIGIN, ControlEngineering.CATAPULT.get().defaultBlockState(),
                CatapultBlockEntity.class);
        CatapultControlInputs inputs = new CatapultControlInputs();
        // The inputs are activated before wiring. The configuration's change callback does
        // nothing, so the test calls configurationChanged() itself after each edit.
        inputs.activate();
        CatapultRedstoneConfiguration configuration = new CatapultRedstoneConfiguration(action -> { });
        CatapultRedstoneInputs redstone = new CatapultRedstoneInputs(catapult, configuration, inputs);

        // West is no action's default face.
        level.setBlock(ORIGIN.west(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        // refresh() reads the powered faces. West is not a trigger face yet, so nothing is queued.
        redstone.refresh();
        assertEquals(Command.NONE, inputs.drain());
        // Moving CAPTURE's trigger face to west and calling configurationChanged() re-reads the
        // face that is already powered. That yields CAPTURE without another refresh.
        configuration.setTriggerFace(CatapultAction.CAPTURE, "west");
        redstone.configurationChanged();
        assertEquals(Command.CAPTURE, inputs.drain());

        // Once slot 0 holds a bucket, LAUNCH listens on (bucket, EMPTY), and
        // configurationChanged() registers that receiver.
        configuration.wirelessFrequency(CatapultAction.LAUNCH).setStackInSlot(0, new ItemStack(Items.BUCKET));
        redstone.configurationChanged();
        // A transmitter on (water bucket, EMPTY) is on a different pair and queues nothing.
        fullStrength(catapult, key(Items.WATER_BUCKET)).publish();
        assertEquals(Command.NONE, inputs.drain());
        var transmitter = fullStrength(catapult, key(Items.BUCKET));
        transmitter.publish();
        assertEquals(Command.LAUNCH, inputs.drain());
        // Removing the transmitter lets the level fall, so the next transmission is a new edge.
        transmitter.unregister();
        transmitter.publish();
        assertEquals(Command.LAUNCH, inputs.drain());

        // After close() the inputs no longer react. The same unregister-and-publish cycle that
        // gave LAUNCH above now gives NONE.
        redstone.close();
        transmitter.unregister();
        transmitter.publish();
        assertEquals(Command.NONE, inputs.drain());
    }

    @Test
    void panTiltFiresFromItsFaceAndAssemblesFromItsFrequency() {
        ServerLevel level = ModTestHost.level();
        var bearing = ModTestHost.place(level, ORIGIN, ControlEngineering.CNC_BEARING.get().defaultBlockState(),
                CncBearingBlockEntity.class);
        CncBearingPlantState state = new CncBearingPlantState();
        state.activate();
        // The key callback is a no-op and the last supplier returns false. Only the state drained
        // from CncBearingPlantState is checked.
        PanTiltBearingBooleanControls controls = new PanTiltBearingBooleanControls(bearing, state, key -> { }, () -> false);

        // Power on the east face is not on the fire face, so the first drain reports no fire.
        level.setBlock(ORIGIN.east(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        controls.refresh();
        assertFalse(state.drain().firePowered());
        // Fire listens on the north face by default.
        level.setBlock(ORIGIN.north(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        // After the north face is powered, one refreshDirect() yields both the powered level and a
        // fire request in the same drain.
        controls.refreshDirect();
        CncBearingPlantState.Inputs fired = state.drain();
        assertTrue(fired.firePowered());
        assertTrue(fired.fireRequested());

        // Filling a frequency slot registers the receiver by itself.
        controls.wirelessFrequency(PanTiltBearingBooleanChannel.ASSEMBLE).setStackInSlot(1, new ItemStack(Items.BUCKET));
        // Slot 1 fills the second member, so the receiver's pair is (EMPTY, bucket) and a
        // transmitter on key(BUCKET) misses it.
        fullStrength(bearing, key(Items.BUCKET)).publish();
        assertFalse(state.drain().hasAssemblyEnable(), "pair (bucket, empty) is not (empty, bucket)");
        var transmitter = fullStrength(bearing, Couple.create(Frequency.EMPTY, Frequency.of(new ItemStack(Items.BUCKET))));
        transmitter.publish();
        CncBearingPlantState.Inputs enabled = state.drain();
        assertTrue(enabled.hasAssemblyEnable() && enabled.assemblyEnabled());
        // Withdrawing the transmitter is reported as an explicit disable. hasAssemblyEnable stays
        // true while assemblyEnabled becomes false, unlike the earlier drain where nothing had
        // been heard.
        transmitter.unregister();
        CncBearingPlantState.Inputs dropped = state.drain();
        assertTrue(dropped.hasAssemblyEnable() && !dropped.assemblyEnabled());
    }

    @Test
    void structureTransformTurnsBearingFacingAndRollWithTheBlocks() {
        // Only the host is started: no level is needed, since just block states and geometry are
        // used.
        ModTestHost.host();
        BlockState state = ControlEngineering.CNC_BEARING.get().defaultBlockState()
                .setValue(CncBearingBlock.FACING, Direction.UP).setValue(CncBearingBlock.ROLL, 1);
        // A 90-degree value in the transform's first rotation argument, about offset ZERO.
        // transform.apply then maps a unit step to another unit step.
        StructureTransform transform = new StructureTransform(BlockPos.ZERO, 90f, 0f, 0f);
        BlockState moved = ((CncBearingBlock) state.getBlock()).transform(state, transform);

        // The basis before the move: facing UP is the step (0, 1, 0) with roll 1.
        CncBearingGeometry.Basis before = CncBearingGeometry.basis(0, 1, 0, 1);
        Direction facing = moved.getValue(CncBearingBlock.FACING);
        // The basis is rebuilt the same way from the moved state's FACING step and ROLL.
        CncBearingGeometry.Basis after = CncBearingGeometry.basis(
                facing.getStepX(), facing.getStepY(), facing.getStepZ(), moved.getValue(CncBearingBlock.ROLL));
        // Each axis must land where the transform puts a block one step along it.
        CncBearingGeometry.Vector[][] pairs = {{before.x(), after.x()}, {before.y(), after.y()}, {before.z(), after.z()}};
        for (CncBearingGeometry.Vector[] pair : pairs) {
            // The int casts rely on every basis component being exactly -1, 0 or 1. Applying the
            // transform to the old axis as a block offset gives where the new axis must point.
            BlockPos expected = transform.apply(new BlockPos((int) pair[0].x(), (int) pair[0].y(), (int) pair[0].z()));
            assertEquals(expected, new BlockPos((int) pair[1].x(), (int) pair[1].y(), (int) pair[1].z()));
        }
    }

    @Test
    void interpolationsTakeTheShortWayAndStayInRange() {
        ControlColumnInterpolation column = new ControlColumnInterpolation();
        // The test expects bone11 to be -5 at partial tick 1 and -2.5 at 0.5, so it is linear in
        // the partial tick, while bone2 reads +5.
        column.tick(350f, 10f, 0.5);
        assertEquals(-5f, column.bone11(1f), 1e-4);
        assertEquals(-2.5f, column.bone11(0.5f), 1e-4);
        assertEquals(5f, column.bone2(1f), 1e-4);

        ThrustCoreInterpolation core = new ThrustCoreInterpolation();
        core.reset(Math.toRadians(170), 0);
        // Horizontal moves from 170 to -170 degrees. The short way across ±180 is +20 degrees, not
        // 340 back. A tenth of 20 is 2, giving the expected 172 at partial tick 1.
        core.tick(Math.toRadians(-170), -9);
        assertEquals(Math.toRadians(172), core.horizontal(1f), 1e-5);
        // A NaN partial tick returns the value from before the tick, 170.
        assertEquals(Math.toRadians(170), core.horizontal(Float.NaN), 1e-5);
        // Angles beyond half a turn are held at -pi: a tenth of the way from 0 to -180 degrees.
        assertEquals(Math.toRadians(-18), core.vertical(1f), 1e-5);

        RelativeAxisInterpolation relative = new RelativeAxisInterpolation();
        relative.reset(0.9);
        // Chasing from 0.9 toward 1.0 would pass 1.0, but value(1) is held at exactly 1.0.
        relative.tick(1.0);
        assertEquals(1.0, relative.value(1f), "the overshooting chaser is clamped");
        // A NaN target reads as 0.0 at partial tick 1, while the previous tick's 1.0 is still
        // returned for a NaN partial tick.
        relative.tick(Double.NaN);
        assertEquals(0.0, relative.value(1f));
        assertEquals(1.0, relative.value(Float.NaN), "a NaN partial tick reads the previous tick");
    }

    @Test
    void onlyTheRiderOfTheSeatThatResolvesToTheControllerMayUseIt() {
        ServerLevel level = ModTestHost.level();
        BlockPos seatPos = ORIGIN;
        var first = controller(level, seatPos.north(), Direction.SOUTH);
        var second = controller(level, seatPos.south(), Direction.NORTH);
        // Only the second controller is checked here. The first is expected to resolve to the same
        // seat from the north side.
        assertEquals(seatPos, FixedTweakedControllerSeatUse.seatPos(second.getBlockPos(), second.getBlockState()));
        SeatEntity seat = seat(level, seatPos);
        // The rider with id 2 mounts before the rider with id 1, yet id 1 is resolved below, so
        // mounting order does not pick the occupant.
        ServerPlayer high = rider(level, seat, 2);
        ServerPlayer low = rider(level, seat, 1);

        // Both controllers claim the seat; the first found in north-east-south-west order wins.
        assertTrue(FixedTweakedControllerSeatUse.canUseFromSeat(low, first.getBlockPos(), first.getBlockState()));
        assertFalse(FixedTweakedControllerSeatUse.canUseFromSeat(low, second.getBlockPos(), second.getBlockState()));
        // The second controller resolves to no one, because the seat is bound to the first.
        assertNull(FixedTweakedControllerSeatUse.resolveCurrentSeatOccupant(level, second.getBlockPos(), second.getBlockState()));
        assertSame(low, FixedTweakedControllerSeatUse.resolveCurrentSeatOccupant(level, first.getBlockPos(), first.getBlockState()));
        // isControllerUsedBy gives the same answer as the static resolver for both riders.
        assertTrue(first.isControllerUsedBy(low));
        assertFalse(first.isControllerUsedBy(high));

        // After this game-mode change the id 1 rider no longer counts, and resolution falls to the
        // id 2 rider.
        low.setGameMode(false, true);
        assertSame(high, FixedTweakedControllerSeatUse.resolveCurrentSeatOccupant(level, first.getBlockPos(), first.getBlockState()));
        assertFalse(FixedTweakedControllerSeatUse.canUseFromSeat(low, first.getBlockPos(), first.getBlockState()));

        // Only the block is replaced and no one is dismounted by the test, yet nothing resolves
        // afterwards: the block must still be a seat.
        level.setBlock(seatPos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        assertFalse(FixedTweakedControllerSeatUse.canUseFromSeat(high, first.getBlockPos(), first.getBlockState()));
        assertNull(FixedTweakedControllerSeatUse.resolveCurrentSeatOccupant(level, first.getBlockPos(), first.getBlockState()));
    }

    @Test
    void chunkUnloadMarksTheChunkWhenTheRelativeValueResets() {
        ServerLevel level = ModTestHost.level();
        var be = controller(level, ORIGIN, Direction.NORTH);
        CompoundTag saved = new CompoundTag();
        // The loaded relative value is 0.5, with relative output and reset-on-disconnect both on,
        // so ending the pilot's session should zero it.
        saved.putDouble("RelativeAxis", 0.5);
        be.loadWithComponents(saved, RegistryAccess.BUILT_IN);
        be.setRelativeEnabled(true);
        be.setRelativeResetOnDisconnect(true);
        // The pilot sits on the seat this controller resolves to and is marked captured, which
        // gives the unload a live session to end.
        ServerPlayer pilot = rider(level, seat(level, FixedTweakedControllerSeatUse.seatPos(ORIGIN, be.getBlockState())), 1);
        be.setLocalCaptured(pilot, true);
        assertTrue(be.localCaptured());

        LevelChunk chunk = level.getChunkAt(ORIGIN);
        // Clearing the flag first means a true isUnsaved() afterwards can only come from the
        // unload handling.
        chunk.setUnsaved(false);
        // Once the chunk is leaving the level, setChanged can no longer reach it: the lifecycle must mark it itself.
        level.loadedChunks().remove(chunk);
        // The unload is delivered by posting the event on the NeoForge bus, and the reset takes
        // effect during it.
        NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(chunk, level));
        assertEquals(0.0, be.relativeAxis());
        assertTrue(chunk.isUnsaved());
    }
}
