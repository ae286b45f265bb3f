/*
 * Drives the fixed tweaked controllers through a level the way play does. A player sits on a
 * Create seat, and a capture payload goes through the handler registered for it. Input is fed to
 * TweakControllerServerRecorder or FixedControllerRemoteInput, and ModTestHost ticks the level.
 * Results are read from the controller's plant port in the Cimulink world runtime, from controller
 * wire channels, and from Create redstone links. On the client side, payloads drained from
 * PacketDistributor are delivered to fake client connections. Every payload passes through its
 * stream codec before handling, and tests that set Minecraft.getInstance() state restore it in
 * finally blocks.
 */
package com.prirazo.controlengineering.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.ModTestHost;
import com.prirazo.controlengineering.block.ControlColumnBlockEntity;
import com.prirazo.controlengineering.block.FixedTweakedControllerBlockEntity;
import com.prirazo.controlengineering.block.LargeFixedTweakedControllerBlockEntity;
import com.prirazo.controlengineering.blockentity.controller.AbstractFixedControllerBlockEntity;
import com.prirazo.controlengineering.network.ControlColumnAnimationClient;
import com.prirazo.controlengineering.network.ControlColumnAnimationPayload;
import com.prirazo.controlengineering.client.FixedControllerAnimationClient;
import com.prirazo.controlengineering.network.FixedControllerCapturePayload;
import com.prirazo.controlengineering.network.FixedControllerChairHandleClient;
import com.prirazo.controlengineering.network.FixedControllerChairHandlePayload;
import com.simibubi.create.Create;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler.Frequency;
import com.getitemfromblock.create_tweaked_controllers.item.ModDataComponents;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.verr1.synaxis.foundation.controllerwire.ControllerWireNetworkManager;
import com.verr1.synaxis.foundation.input.tweak.TweakControllerServerRecorder;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.createmod.catnip.data.Couple;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.PacketListener;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import com.prirazo.controlengineering.integration.synaxis.device.fixedcontroller.FixedControllerPrintDefinition;
import com.prirazo.controlengineering.integration.synaxis.device.fixedcontroller.FixedControllerRemoteInput;
import com.prirazo.controlengineering.integration.synaxis.device.fixedcontroller.FixedControllerSynaxisDefinition;
import com.prirazo.controlengineering.network.FixedControllerPrintPayload;
import com.verr1.synaxis.foundation.input.tweak.TweakControllerCompat;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.junit.jupiter.api.Test;

/** The fixed controllers' jobs, driven through a level the way the game drives them. */
class ControllerJobsTest {
    /**
     * One seat block shared by every seatPilot() call.
     */
    private static final Block SEAT = new SeatBlock(BlockBehaviour.Properties.of());

    /** Puts a Create seat at seatPos with a fresh player riding it. */
    private static ServerPlayer seatPilot(ServerLevel level, BlockPos seatPos) {
        level.setBlock(seatPos, SEAT.defaultBlockState(), Block.UPDATE_ALL);
        SeatEntity seat = new SeatEntity(null, level);
        seat.setPos(seatPos.getX() + 0.5, seatPos.getY(), seatPos.getZ() + 0.5);
        level.addFreshEntity(seat);
        // The name "Pilot" is what pilotName() is later expected to report.
        ServerPlayer player = new ServerPlayer(level, UUID.randomUUID(), "Pilot");
        player.setPos(seat.position());
        level.addFreshEntity(player);
        player.startRiding(seat);
        return player;
    }

    /** Encodes the payload with its registered codec, decodes it and hands it to its registered handler. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(CustomPacketPayload payload, Player player, PacketListener listener) {
        // enqueueWork runs the task at once, so a handler's effects are visible as soon as
        // deliver() returns.
        IPayloadContext context = new IPayloadContext() {
            public PacketListener listener() { return listener; }
            public Player player() { return player; }
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        };
        // Scans every RegisterPayloadHandlersEvent the host recorded for the registration whose
        // type matches the payload.
        for (Object event : ModTestHost.host().postedEvents) {
            if (!(event instanceof RegisterPayloadHandlersEvent registration)) continue;
            for (PayloadRegistrar registrar : registration.getRegistrars()) {
                for (PayloadRegistrar.Registration entry : registrar.getRegistrations()) {
                    if (!entry.type().equals(payload.type())) continue;
                    RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILT_IN);
                    // The handler gets a decoded copy, not the original, so a field the codec
                    // loses shows up as a failing assertion.
                    entry.codec().encode(buffer, payload);
                    entry.handler().handle((CustomPacketPayload) entry.codec().decode(buffer), context);
                    // The first matching registration is used and the search stops.
                    return;
                }
            }
        }
        // Reached only if no registered handler has the payload's type.
        throw new AssertionError("no handler for " + payload.type());
    }

    /** Seats a pilot at the controller, lets the capture request through and records its input. */
    private static ServerPlayer capturedPilot(ServerLevel level, AbstractFixedControllerBlockEntity be,
            BlockPos seatPos, float[] axes, int button) {
        ServerPlayer pilot = seatPilot(level, seatPos);
        // One tick passes with the pilot seated before the capture request arrives.
        ModTestHost.tick(level, 1);
        deliver(new FixedControllerCapturePayload(level.dimension().location(), be.getBlockPos(), true), pilot, null);
        // Fifteen buttons with only the given index pressed; an index of 15 or more would throw.
        boolean[] buttons = new boolean[15];
        buttons[button] = true;
        // Axes and buttons are recorded after capture, and the controller picks them up on later
        // ticks.
        TweakControllerServerRecorder.receiveAxis(pilot, axes);
        TweakControllerServerRecorder.receiveButtons(pilot, ItemStack.EMPTY, buttons);
        return pilot;
    }

    private static SignalValue port(ServerLevel level, AbstractFixedControllerBlockEntity be, String name) {
        // orElseThrow fails the test if this level's runtime has no plant endpoint for the
        // controller.
        return CimulinkWorldRuntimes.forLevel(level).runtime().plantPort(be.plantEndpointId()).orElseThrow().readOutput(name);
    }

    private static int wire(ServerLevel level, BlockPos pos, String channel) {
        // Returns -1 when the channel has no signal, so an absent channel is told apart from one
        // reading 0.
        return ControllerWireNetworkManager.signal(level, pos, channel).orElse(-1);
    }

    @Test
    void seatedPilotDrivesPlantPortWireAndWirelessRelativeAxis() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(0, 64, 0);
        var be = ModTestHost.place(level, pos, ControlEngineering.FIXED_TWEAKED_CONTROLLER.get().defaultBlockState(),
                FixedTweakedControllerBlockEntity.class);
        // Relative output is enabled before the pilot sits.
        be.setRelativeEnabled(true);
        ItemStack frequency = new ItemStack(Items.BUCKET);
        be.wirelessFrequency().setStackInSlot(0, frequency);
        int[] received = {-1};
        // The listener's pair uses slot 0's item as its first member, matching the controller.
        Couple<Frequency> key = Couple.create(Frequency.of(frequency), Frequency.EMPTY);
        Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(level, new IRedstoneLinkable() {
            public int getTransmittedStrength() { return 0; }
            public void setReceivedStrength(int power) { received[0] = power; }
            public boolean isListening() { return true; }
            public boolean isAlive() { return true; }
            public Couple<Frequency> getNetworkKey() { return key; }
            public BlockPos getLocation() { return pos.above(); }
        });

        // The small controller's seat is the block it faces.
        ServerPlayer pilot = capturedPilot(level, be, pos.north(), new float[] {0.5f, -0.4f, 0, 0, 0, 1}, 3);
        // Four ticks after capture: index 5 of the axes (the right trigger) is full, and button 3
        // is held.
        ModTestHost.tick(level, 4);

        assertEquals(new SignalValue.Real(0.5), port(level, be, "lx"));
        // The expectation is the float -0.4f widened to double, so the port carries the recorded
        // float without rounding it again.
        assertEquals(new SignalValue.Real(-0.4f), port(level, be, "ly"));
        assertEquals(new SignalValue.Bool(true), port(level, be, "b3"));
        assertEquals(new SignalValue.Bool(false), port(level, be, "b2"));
        assertEquals(new SignalValue.Bool(true), port(level, be, "linked"));
        // The right trigger raises the relative axis by a twentieth a tick.
        assertEquals(0.2, ((SignalValue.Real) port(level, be, "relative_out")).value(), 1e-9);
        // Wire strengths are the value scaled to 15 and rounded. For example, 0.5 gives 7.5 and
        // becomes 8, 0.4 on ly- gives 6, and 0.2 on relative gives 3, while a pressed button gives
        // 15.
        assertEquals(8, wire(level, pos, "lx+"));
        assertEquals(0, wire(level, pos, "lx-"));
        assertEquals(6, wire(level, pos, "ly-"));
        assertEquals(15, wire(level, pos, "b3"));
        assertEquals(3, wire(level, pos, "relative"));
        // The wireless link hears the same 3 as the wire.
        assertEquals(3, received[0]);

        // Standing up ends the session: nothing is linked and the sticks read zero again.
        pilot.stopRiding();
        // One tick after standing up is enough for everything to drop.
        ModTestHost.tick(level, 1);
        assertEquals(new SignalValue.Bool(false), port(level, be, "linked"));
        assertEquals(new SignalValue.Real(0), port(level, be, "lx"));
        assertEquals(0, wire(level, pos, "lx+"));
    }

    @Test
    void largeControllerLeadsItsControlColumns() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(40, 64, 0);
        var be = ModTestHost.place(level, pos, ControlEngineering.LARGE_FIXED_TWEAKED_CONTROLLER.get().defaultBlockState(),
                LargeFixedTweakedControllerBlockEntity.class);
        // Facing north: the seat is to the east, the columns flank the block behind it.
        BlockPos left = pos.south().west();
        BlockPos right = pos.south().east();
        BlockState column = ControlEngineering.CONTROL_COLUMN.get().defaultBlockState();
        level.setBlock(left, column, Block.UPDATE_ALL);
        level.setBlock(right, column, Block.UPDATE_ALL);
        // A client level with a column block entity at the left position, so delivered animation
        // payloads have something to drive.
        ClientLevel clientLevel = new ClientLevel();
        clientLevel.setBlock(left, column, Block.UPDATE_ALL);
        var clientColumn = (ControlColumnBlockEntity) clientLevel.getBlockEntity(left);
        ClientPacketListener connection = new ClientPacketListener(clientLevel);
        // Minecraft's current level and connection point at the fake client until the finally
        // block restores them.
        Minecraft.getInstance().level = clientLevel;
        Minecraft.getInstance().setConnection(connection);
        // Anything queued earlier is discarded, so only this test's payloads are counted.
        PacketDistributor.drainSent();
        try {
            // The pilot sits on the seat to the east, with lx 0.5, ly -1 and button 0 held.
            ServerPlayer pilot = capturedPilot(level, be, pos.east(), new float[] {0.5f, -1, 0, 0, 0, 0}, 0);
            ModTestHost.tick(level, 1);
            List<ControlColumnAnimationPayload> sent = columnPayloads();
            // One animation payload per column.
            assertEquals(2, sent.size());
            sent.forEach(payload -> deliver(payload, null, connection));
            // After 40 client ticks, this input is expected to settle at bone11 -10 and bone2
            // 12.5.
            for (int i = 0; i < 40; i++) clientLevel.tick();
            assertEquals(-10.0F, clientColumn.animatedBone11(1), 1e-3);
            assertEquals(12.5F, clientColumn.animatedBone2(1), 1e-3);

            // When the pilot stands up the columns are released and ease back to rest.
            pilot.stopRiding();
            ModTestHost.tick(level, 1);
            // The payloads sent on release ease the left column's bone11 back to 0 within 40
            // client ticks.
            columnPayloads().forEach(payload -> deliver(payload, null, connection));
            for (int i = 0; i < 40; i++) clientLevel.tick();
            assertEquals(0.0F, clientColumn.animatedBone11(1), 1e-3);
        } finally {
            // Clears the static client animation state so it cannot leak into other tests.
            ControlColumnAnimationClient.clear();
            Minecraft.getInstance().level = null;
            Minecraft.getInstance().setConnection(null);
        }
    }

    private static List<ControlColumnAnimationPayload> columnPayloads() {
        // Draining also throws away every payload that is not a column animation, so the next
        // drain starts empty.
        return PacketDistributor.drainSent().stream()
                .map(PacketDistributor.Sent::payload)
                .filter(ControlColumnAnimationPayload.class::isInstance)
                .map(ControlColumnAnimationPayload.class::cast)
                .toList();
    }

    @Test
    void minedControllerKeepsItsLinkConfiguration() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(80, 64, 0);
        BlockState state = ControlEngineering.LARGE_FIXED_TWEAKED_CONTROLLER.get().defaultBlockState();
        ItemStack placed = new ItemStack(ControlEngineering.LARGE_FIXED_TWEAKED_CONTROLLER_ITEM.get());
        // The item carries a bucket in its TWEAKED_CONTROLLER_ITEMS component.
        placed.set(ModDataComponents.TWEAKED_CONTROLLER_ITEMS, ItemContainerContents.fromItems(List.of(new ItemStack(Items.BUCKET))));
        var be = ModTestHost.place(level, pos, state, LargeFixedTweakedControllerBlockEntity.class);
        // setPlacedBy runs with a null placer after the block entity exists, to copy the item's
        // contents in.
        state.getBlock().setPlacedBy(level, pos, state, null, placed);

        // Drops are built with the block entity passed in as a loot parameter, so the dropped item
        // can carry its state.
        List<ItemStack> drops = state.getDrops(new LootParams.Builder(level).withParameter(LootContextParams.BLOCK_ENTITY, be));
        assertEquals(1, drops.size());
        ItemStack dropped = drops.get(0);
        assertTrue(dropped.is(ControlEngineering.LARGE_FIXED_TWEAKED_CONTROLLER_ITEM.get()));
        // One EMPTY slot is pre-filled so the first link has a position to be copied into.
        List<ItemStack> links = new java.util.ArrayList<>(List.of(ItemStack.EMPTY));
        dropped.getOrDefault(ModDataComponents.TWEAKED_CONTROLLER_ITEMS, ItemContainerContents.EMPTY).copyInto(links);
        assertTrue(links.get(0).is(Items.BUCKET));
    }

    // ---- the rules those jobs rest on

    @Test
    void captureRequestsComeOnlyFromThePilotAndReleaseResetsTheRelativeAxis() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(120, 64, 0);
        var be = ModTestHost.place(level, pos, ControlEngineering.FIXED_TWEAKED_CONTROLLER.get().defaultBlockState(),
                FixedTweakedControllerBlockEntity.class);
        // Settings are changed through networkSupport commands with a null player, not through the
        // setters.
        be.networkSupport().execute(null, FixedControllerSynaxisDefinition.SET_RELATIVE_ENABLED, true);
        be.networkSupport().execute(null, FixedControllerSynaxisDefinition.SET_RELATIVE_RESET_ON_DISCONNECT, true);
        ServerPlayer pilot = seatPilot(level, pos.north());
        // The right trigger is held full before any capture.
        TweakControllerServerRecorder.receiveAxis(pilot, new float[] {0, 0, 0, 0, 0, 1});
        ModTestHost.tick(level, 1);
        ServerPlayer bystander = new ServerPlayer(level, UUID.randomUUID(), "Bystander");
        bystander.setPos(pos.getCenter());
        level.addFreshEntity(bystander);
        // A bystander standing at the block, not seated, is refused.
        deliver(new FixedControllerCapturePayload(level.dimension().location(), pos, true), bystander, null);
        // The pilot's request names the Nether while the controller is in this level's dimension,
        // so it is refused as well.
        deliver(new FixedControllerCapturePayload(Level.NETHER.location(), pos, true), pilot, null);
        ModTestHost.tick(level, 1);
        assertFalse(be.linked());
        // Relative stays at 0 even with the trigger held: only a captured session moves it.
        assertEquals(0.0, be.relativeOutput());

        deliver(new FixedControllerCapturePayload(level.dimension().location(), pos, true), pilot, null);
        ModTestHost.tick(level, 3);
        // Three ticks at a twentieth each give 0.15.
        assertEquals(0.15, be.relativeOutput(), 1e-9);
        // Capture false releases the controller, and with reset-on-disconnect on, the port's
        // relative_out drops to 0.
        deliver(new FixedControllerCapturePayload(level.dimension().location(), pos, false), pilot, null);
        ModTestHost.tick(level, 1);
        assertFalse(be.linked());
        assertEquals(new SignalValue.Real(0), port(level, be, "relative_out"));
    }

    @Test
    void remoteControllerDrivesOnlyWhileBoundHeldAndFresh() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(160, 64, 0);
        BlockState state = ControlEngineering.FIXED_TWEAKED_CONTROLLER.get().defaultBlockState();
        var be = ModTestHost.place(level, pos, state, FixedTweakedControllerBlockEntity.class);
        // A fresh item registered as a controller item, so binding accepts it.
        Item remoteItem = new Item(new Item.Properties());
        TweakControllerCompat.registerControllerItem(remoteItem);
        ItemStack remote = new ItemStack(remoteItem);
        ServerPlayer holder = new ServerPlayer(level, UUID.randomUUID(), "Holder");
        // The holder stands two blocks south and is not seated.
        holder.setPos(pos.south().south().getCenter());
        level.addFreshEntity(holder);
        holder.setItemSlot(EquipmentSlot.MAINHAND, remote);
        BlockHitResult hit = new BlockHitResult(pos.getCenter(), Direction.UP, pos, false);
        // Using the remote on the controller binds it and returns CONSUME.
        assertEquals(ItemInteractionResult.CONSUME, state.useItemOn(remote, level, holder, InteractionHand.MAIN_HAND, hit));

        // An equal copy of the bound item is not the held one, so its input goes nowhere.
        float[] axes = {0.25f, 0, 0, 0, 0, 0};
        FixedControllerRemoteInput.receiveAxes(holder, remote.copy(), axes);
        ModTestHost.tick(level, 1);
        assertEquals(new SignalValue.Bool(false), port(level, be, "linked"));
        // The held instance itself is accepted.
        FixedControllerRemoteInput.receiveAxes(holder, remote, axes);
        ModTestHost.tick(level, 1);
        assertEquals(new SignalValue.Real(0.25), port(level, be, "lx"));
        assertEquals("Holder", be.pilotName());
        // Input older than ten ticks unlinks the controller.
        ModTestHost.tick(level, 10);
        // By now eleven ticks have passed since the last input.
        assertEquals(new SignalValue.Bool(false), port(level, be, "linked"));

        // A seated pilot takes the controller over and a remote cannot be bound to it meanwhile.
        ServerPlayer pilot = seatPilot(level, pos.north());
        // The holder sends input again, but lx stays 0: the seated pilot, who has no recorded
        // axes, takes precedence.
        FixedControllerRemoteInput.receiveAxes(holder, remote, axes);
        ModTestHost.tick(level, 1);
        assertEquals(new SignalValue.Real(0), port(level, be, "lx"));
        assertEquals("Pilot", be.pilotName());
        // Binding is refused while a pilot sits there.
        assertFalse(be.bindRemoteController(holder));
    }

    @Test
    void plantPortInputsDriveTheRelativeAxisAndPrintToThePilot() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(200, 64, 0);
        var be = ModTestHost.place(level, pos, ControlEngineering.FIXED_TWEAKED_CONTROLLER.get().defaultBlockState(),
                FixedTweakedControllerBlockEntity.class);
        be.networkSupport().execute(null, FixedControllerSynaxisDefinition.SET_RELATIVE_ENABLED, true);
        // The second print line definition is enabled and given the prefix "v=".
        var line = FixedControllerPrintDefinition.LINES.get(1);
        be.networkSupport().execute(null, line.enabled().command(), true);
        be.networkSupport().execute(null, line.prefix().command(), "v=");
        // One tick passes before the plant port is looked up.
        ModTestHost.tick(level, 1);
        var plant = CimulinkWorldRuntimes.forLevel(level).runtime().plantPort(be.plantEndpointId()).orElseThrow();
        // The input 3 is above the range the port accepts; two ticks later the axis reads 2 × 0.05
        // = 0.1.
        plant.applyInput("relative_in", new SignalValue.Real(3));
        ModTestHost.tick(level, 2);
        // The port's direction is clamped to 1, so no pilot is needed to move the axis.
        assertEquals(0.1, be.relativeOutput(), 1e-9);

        ServerPlayer pilot = seatPilot(level, pos.north());
        // Drained so that printed() sees only the payload from the player tick.
        PacketDistributor.drainSent();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(pilot));
        // Before real_2 has any value, the line shows the prefix followed by null.
        assertEquals("v=null", printed(pilot).lines().get(0).text());
        plant.applyInput("real_2", new SignalValue.Real(1.5));
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(pilot));
        FixedControllerPrintPayload payload = printed(pilot);
        assertEquals(new FixedControllerPrintPayload.Line(1, "v=1.500", 0, 0, "center", 1, 0xFF02FF00),
                payload.lines().get(0));
        // An unchanged display is not sent again within the keepalive.
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(pilot));
        // The third player tick, with nothing changed, sends nothing.
        assertTrue(PacketDistributor.drainSent().isEmpty());
        pilot.stopRiding();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(pilot));
        // After standing up, the next player tick sends an inactive payload that sameSource()
        // matches to the earlier one.
        FixedControllerPrintPayload cleared = printed(pilot);
        assertFalse(cleared.active());
        assertTrue(cleared.sameSource(payload));
    }

    @Test
    void savedControllerKeepsItsSettingsButNotItsPilot() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(240, 64, 0);
        BlockState state = ControlEngineering.FIXED_TWEAKED_CONTROLLER.get().defaultBlockState();
        var be = ModTestHost.place(level, pos, state, FixedTweakedControllerBlockEntity.class);
        be.networkSupport().execute(null, FixedControllerSynaxisDefinition.SET_RELATIVE_ENABLED, true);
        // Slot 1 holds a bucket, so the pair's second member must survive the save.
        be.wirelessFrequency().setStackInSlot(1, new ItemStack(Items.BUCKET));
        capturedPilot(level, be, pos.north(), new float[] {0, 0, 0, 0, 0, 1}, 0);
        // Six ticks after capture at a twentieth each give a relative value of 0.3.
        ModTestHost.tick(level, 6);
        // Clients are told who sits there; saved data never holds a session.
        assertTrue(be.getUpdateTag(RegistryAccess.BUILT_IN).hasUUID("FixedLocalOccupant"));
        CompoundTag saved = be.saveWithoutMetadata(RegistryAccess.BUILT_IN);
        assertFalse(saved.contains("FixedLocalOccupant") || saved.contains("FixedLocalCaptured"));
        // A step rate saved before the 0..5 range existed is capped while loading.
        saved.getCompound("synaxis_state").getCompound("fields")
                .putDouble(FixedControllerSynaxisDefinition.RELATIVE_STEP_RATE.id().toString(), 8.0);

        // A second level, so the copy can sit at the same position.
        ServerLevel reloaded = ModTestHost.level();
        var copy = ModTestHost.place(reloaded, pos, state, FixedTweakedControllerBlockEntity.class);
        copy.loadWithComponents(saved, RegistryAccess.BUILT_IN);
        ModTestHost.tick(reloaded, 1);
        // The plant endpoint id is restored from saved data, so the copy answers on the same port.
        assertEquals(be.plantEndpointId(), copy.plantEndpointId());
        // The value comes back as 0.3. With no pilot after the reload, the extra tick does not
        // raise it.
        assertEquals(0.3, ((SignalValue.Real) port(reloaded, copy, "relative_out")).value(), 1e-9);
        // The 8.0 written into the saved fields loads as 5.0.
        assertEquals(5.0, copy.relativeStepRate());
        assertTrue(copy.wirelessFrequency().getStackInSlot(1).is(Items.BUCKET));
    }

    @Test
    void chairHandlePayloadsApplyOnlyOnTheLiveConnection() {
        ClientLevel clientLevel = new ClientLevel();
        ClientPacketListener live = new ClientPacketListener(clientLevel);
        Minecraft.getInstance().level = clientLevel;
        Minecraft.getInstance().setConnection(live);
        BlockPos source = new BlockPos(1, 2, 3);
        BlockPos chair = source.north();
        var active = new FixedControllerChairHandlePayload(source, chair, true, 15, -7.5f);
        try {
            // Delivered through a different ClientPacketListener from Minecraft's current
            // connection, so it is ignored.
            deliver(active, null, new ClientPacketListener(clientLevel));
            assertNull(FixedControllerChairHandleClient.stateFor(chair));
            // Through the live connection the state is stored under the chair's position.
            deliver(active, null, live);
            assertEquals(new FixedControllerChairHandleClient.State(chair, 15, -7.5f),
                    FixedControllerChairHandleClient.stateFor(chair));
            // An inactive payload for the same source removes the state.
            deliver(new FixedControllerChairHandlePayload(source, chair, false, 0, 0), null, live);
            assertNull(FixedControllerChairHandleClient.stateFor(chair));
            // Once the connection closes nothing more is taken from it.
            live.close();
            deliver(active, null, live);
            assertNull(FixedControllerChairHandleClient.stateFor(chair));
        } finally {
            // Restores the shared client state even if an assertion failed.
            FixedControllerAnimationClient.clear();
            Minecraft.getInstance().level = null;
            Minecraft.getInstance().setConnection(null);
        }
    }

    /** The one print payload sent to the player since the last look, after a trip through its codec. */
    private static FixedControllerPrintPayload printed(ServerPlayer player) {
        // Drains everything sent and expects exactly one packet, aimed at this player.
        List<PacketDistributor.Sent> sent = PacketDistributor.drainSent();
        assertEquals(1, sent.size());
        assertEquals(player, sent.get(0).target());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILT_IN);
        FixedControllerPrintPayload.STREAM_CODEC.encode(buffer, (FixedControllerPrintPayload) sent.get(0).payload());
        FixedControllerPrintPayload decoded = FixedControllerPrintPayload.STREAM_CODEC.decode(buffer);
        // The decoded payload must equal the one sent, so the codec keeps every field.
        assertEquals(sent.get(0).payload(), decoded);
        return decoded;
    }
}
