/*
 * Exercises the mod's gameplay pieces end to end inside a test host level: the digital-to-redstone
 * converter, the power differential, mother liquor charge and flow, liquor buckets and fluid
 * reactions, a config-driven recipe filter, the headphone sound filter, and the contrail network
 * payload. Most tests place blocks through ModTestHost, drive them through a Cimulink plant port
 * or world changes, advance the level with ModTestHost.tick, then read back block state, kinetic
 * speed or port outputs. Two nested helpers stand in for Create parts: Rotor as a shaft or motor
 * block, and Receiver as a redstone link listener. Tests that touch shared static state (config,
 * the client Minecraft instance) restore it in finally blocks.
 */
package com.prirazo.controlengineering.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.ModTestHost;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.prirazo.controlengineering.block.DigitalToRedstoneConverterBlockEntity;
import com.prirazo.controlengineering.block.PowerDifferentialBlock;
import com.prirazo.controlengineering.blockentity.PowerDifferentialBlockEntity;
import com.prirazo.controlengineering.client.sound.ThrustCoreHeadphones;
import com.prirazo.controlengineering.component.converter.DigitalToRedstoneConverterOutputType;
import com.prirazo.controlengineering.config.ControlEngineeringCommonConfig;
import com.prirazo.controlengineering.fluid.ForceCrystalFluids;
import com.prirazo.controlengineering.fluid.MotherLiquorCharge;
import com.prirazo.controlengineering.integration.synaxis.device.converter.DigitalToRedstoneConverterSynaxisDefinition;
import com.prirazo.controlengineering.integration.synaxis.device.differential.PowerDifferentialSynaxisDefinition;
import com.prirazo.controlengineering.item.NoiseCancellingHeadphonesItem;
import com.prirazo.controlengineering.network.ThrustCoreContrailPayload;
import com.prirazo.controlengineering.network.ThrustCoreContrailPayload.Point;
import com.prirazo.controlengineering.network.ThrustCoreContrailPayload.Run;
import com.simibubi.create.Create;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler.Frequency;
import com.simibubi.create.foundation.block.IBE;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.verr1.synaxis.foundation.cimulink.game.body.PlantPort;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.verr1.synaxis.foundation.controllerwire.ControllerWireNetworkManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

import io.netty.buffer.Unpooled;

import net.createmod.catnip.data.Couple;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ReloadableServerResources;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.entity.living.LivingDrownEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

class MiscJobsTest {
    /**
     * Shorthand for the real-valued output type, used to pick the converter channel that the
     * helper configures.
     */
    private static final DigitalToRedstoneConverterOutputType REAL = DigitalToRedstoneConverterOutputType.REAL;

    @Test
    void converterTurnsPlantInputsIntoWireAndWirelessRedstoneAndRedstoneIntoPlantOutputs() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(4101, 64, 7);
        Receiver receiver = new Receiver(Items.BUCKET);
        Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(level, receiver);
        var converter = converter(level, pos, Items.BUCKET);
        // The converter exposes its Cimulink inputs and outputs through a plant port looked up by
        // its endpoint id in the level's runtime.
        PlantPort port = plantPort(level, converter.plantEndpointId());
        port.applyInput("out_real_2", new SignalValue.Real(5.0));
        // One tick is needed before the wire and the redstone link see the new input.
        ModTestHost.tick(level, 1);
        // 5 of 0..10 on the wire is 8; 5 of the default 0..15 over the air is 5.
        assertEquals(8, ControllerWireNetworkManager.signal(level, pos, "out_real_2").orElseThrow());
        // The receiver starts at -1, so 5 proves the link network actually delivered a strength.
        assertEquals(5, receiver.received);

        // Clearing the direct value on the first slot's first channel before powering the block
        // above, so that port input in_1 reports the neighbouring redstone block's strength of 15.
        converter.redstone().slots().getFirst().channels().getFirst().setDirect(null);
        level.setBlock(pos.above(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        ModTestHost.tick(level, 1);
        assertEquals(new SignalValue.Real(15.0), port.readOutput("in_1"));
    }

    @Test
    void aCopiedConverterTakesAFreshEndpointAndABrokenOneDropsItsSignals() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(4201, 64, 7);
        Receiver receiver = new Receiver(Items.WATER_BUCKET);
        Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(level, receiver);
        var original = converter(level, pos, Items.WATER_BUCKET);
        plantPort(level, original.plantEndpointId()).applyInput("out_real_2", new SignalValue.Real(5.0));
        // The copy is placed three blocks east with the same state, then loaded from the
        // original's saved data, which carries its endpoint id across.
        var copy = ModTestHost.place(level, pos.offset(3, 0, 0), original.getBlockState(), DigitalToRedstoneConverterBlockEntity.class);
        copy.loadWithComponents(original.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        ModTestHost.tick(level, 1);
        // The copy now transmits on the same frequency, so the receiver still reads 5 after the
        // tick.
        assertEquals(5, receiver.received);
        assertNotEquals(original.plantEndpointId(), copy.plantEndpointId());
        // Two plant ports, one for the original and one for the copy, show the copy registered
        // under its own id instead of sharing the original's.
        assertEquals(2, CimulinkWorldRuntimes.forLevel(level).runtime().plantPorts().size());

        // No tick follows the removal, so the converter drops its wire signal, link strength and
        // plant port as the block is removed.
        level.removeBlock(pos, false);
        assertTrue(ControllerWireNetworkManager.signal(level, pos, "out_real_2").isEmpty());
        // 0 rather than 5 shows the link network recomputed without the removed transmitter.
        assertEquals(0, receiver.received);
        assertTrue(CimulinkWorldRuntimes.forLevel(level).runtime().plantPort(original.plantEndpointId()).isEmpty());
    }

    @Test
    void converterSettingsOpenWithAnEmptyHandAndPutEachChannelsWidgetsInCompactRows() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(4301, 64, 7);
        var converter = ModTestHost.place(level, pos, ControlEngineering.DIGITAL_TO_REDSTONE_CONVERTER.get().defaultBlockState(),
                DigitalToRedstoneConverterBlockEntity.class);
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(pos.south().getCenter());
        // The hit is on the block's top face with the player standing just south; an empty-handed
        // use is expected to consume the interaction and open a settings session.
        assertEquals(InteractionResult.CONSUME, level.getBlockState(pos).useWithoutItem(level, player,
                new BlockHitResult(pos.getCenter(), Direction.UP, pos, false)));
        assertEquals(1, converter.networkSupport().openSessions());
        // Searches the built UI tree by element id for the wired-enabled label of boolean output
        // channel 1.
        UIElement label = converter.networkSupport().createModularUI(player).getRoot().selfAndAllChildren()
                .filter(element -> element.getId().equals("dr_output_boolean_1_wired_enabled_label")).findFirst().orElseThrow();
        // The label's parent being the channel's compact container is how the test checks that the
        // widgets sit in one compact row.
        assertEquals("dr_output_boolean_1_wired_enabled_compact", label.getParent().getId());
    }

    @Test
    void differentialDrivesBothOutputsAtTheTargetSpeedsFromItsPlantPort() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(8, 64, 8);
        // The differential's input shaft is driven by a motor turning at 32 rpm.
        PowerDifferentialBlockEntity differential = differential(level, pos, 32);
        PlantPort port = plantPort(level, differential.plantEndpointId());
        port.applyInput("target_speed_left", new SignalValue.Real(64));
        port.applyInput("target_speed_right", new SignalValue.Real(-16));
        ModTestHost.tick(level, 1);
        // The west shaft turns opposite to the requested left speed, so a target of 64 reads as
        // -64 on the block; the east shaft likewise shows 16 for a target of -16.
        assertEquals(-64f, speed(level, pos.west()));
        assertEquals(16f, speed(level, pos.east()));
        // The port reports the requested speeds in the port's own sign, not the shafts' raw signs.
        assertEquals(new SignalValue.Real(64), port.readOutput("output_speed_left"));
        assertEquals(new SignalValue.Real(-16), port.readOutput("output_speed_right"));
        // A later change turns the already turning shafts at the new speeds.
        port.applyInput("target_speed_left", new SignalValue.Real(100));
        port.applyInput("target_speed_right", new SignalValue.Real(-30));
        ModTestHost.tick(level, 1);
        assertEquals(-100f, speed(level, pos.west()));
        assertEquals(30f, speed(level, pos.east()));
    }

    @Test
    void differentialRatiosScaleTheInputClampToTheSpeedLimitAndStopWithoutInput() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(8, 64, 8);
        PowerDifferentialBlockEntity differential = differential(level, pos, 200);
        // Ratio mode makes the targets multiply the input speed instead of replacing it.
        differential.setState(PowerDifferentialSynaxisDefinition.RATIO_MODE, true);
        PlantPort port = plantPort(level, differential.plantEndpointId());
        port.applyInput("target_ratio_left", new SignalValue.Real(0.35));
        port.applyInput("target_ratio_right", new SignalValue.Real(5));
        ModTestHost.tick(level, 1);
        // 200 * 0.35 = 70; 200 * 2 (ratio clamped to 2) = 400, held to Create's 256 limit.
        assertEquals(new SignalValue.Real(70), port.readOutput("output_speed_left"));
        assertEquals(new SignalValue.Real(256), port.readOutput("output_speed_right"));
        // The applied right ratio is the clamped speed over the input: 256 / 200 = 1.28, not the
        // clamped ratio 2. The output name is spelled as the port defines it.
        assertEquals(new SignalValue.Real(1.28), port.readOutput("applide_ratio_right"));
        assertEquals(256f, Math.abs(speed(level, pos.east())));

        // LEFT_ACTIVE is a block state flag set while the left output turns.
        assertTrue(level.getBlockState(pos).getValue(PowerDifferentialBlock.LEFT_ACTIVE));

        // Removing the motor north of the differential cuts the input speed to zero.
        level.removeBlock(pos.north(), false);
        ModTestHost.tick(level, 1);
        // With no input every output and applied ratio falls to 0, and the left flag clears on the
        // next tick.
        assertEquals(new SignalValue.Real(0), port.readOutput("output_speed_left"));
        assertEquals(new SignalValue.Real(0), port.readOutput("applide_ratio_right"));
        assertFalse(level.getBlockState(pos).getValue(PowerDifferentialBlock.LEFT_ACTIVE));
        assertEquals(0f, speed(level, pos.east()));
    }

    @Test
    void motherLiquorChargesFromRedstoneAndItsNeighboursAndDrainsWhenTheSourceGoes() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(3, 64, 3);
        BlockState liquor = ForceCrystalFluids.MOTHER_LIQUOR_BLOCK.get().defaultBlockState();
        level.setBlock(pos, liquor, Block.UPDATE_ALL);
        level.setBlock(pos.east(), liquor, Block.UPDATE_ALL);
        level.setBlock(pos.above(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        // Three ticks let the charge reach the source block and then pass to its neighbour.
        ModTestHost.tick(level, 3);
        assertEquals(15, charge(level, pos));
        // Charge falls by one per block away from the redstone: 15 under the redstone block, 14
        // one block east.
        assertEquals(14, charge(level, pos.east()));
        // Light emission follows the charge, so a fully charged block gives off light level 15.
        assertEquals(15, level.getBlockState(pos).getLightEmission());

        level.removeBlock(pos.above(), false);
        // Forty ticks are allowed for both blocks to drain to 0 once the redstone block is gone.
        ModTestHost.tick(level, 40);
        assertEquals(0, charge(level, pos));
        assertEquals(0, charge(level, pos.east()));
    }

    @Test
    void aDispenserEmptiesTheLiquorBucketInFrontOfItAndKeepsTheEmptyBucket() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(30, 64, 30);
        // The dispenser faces east, so its target is pos.east().
        level.setBlock(pos, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.EAST), Block.UPDATE_ALL);
        ItemStack bucket = new ItemStack(ForceCrystalFluids.MOTHER_LIQUOR_BUCKET.get());
        // Looks up the dispense behaviour registered for the liquor bucket item and runs it as if
        // the dispenser had fired.
        ItemStack left = DispenserBlock.DISPENSER_REGISTRY.get(bucket.getItem())
                .dispense(new BlockSource(level, pos, level.getBlockState(pos)), bucket);
        assertEquals(Items.BUCKET, left.getItem());
        assertEquals(ForceCrystalFluids.MOTHER_LIQUOR_BLOCK.get(), level.getBlockState(pos.east()).getBlock());
        // The placed liquor must be a source block, not a flowing level.
        assertTrue(level.getFluidState(pos.east()).isSource());
    }

    @Test
    void lavaMeetingMotherLiquorHardensAndDrowningInItShowsNoBubbles() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(20, 64, 20);
        level.setBlock(pos, ForceCrystalFluids.MOTHER_LIQUOR_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        // Source lava east of the liquor is expected to turn into obsidian.
        level.setBlock(pos.east(), Fluids.LAVA.defaultFluidState().createLegacyBlock(), Block.UPDATE_ALL);
        // Flowing lava (level 4) to the west is expected to become the rose quartz block looked up
        // by its id.
        level.setBlock(pos.west(), Fluids.LAVA.getFlowing(4, false).createLegacyBlock(), Block.UPDATE_ALL);
        assertEquals(Blocks.OBSIDIAN, level.getBlockState(pos.east()).getBlock());
        assertEquals(BuiltInRegistries.BLOCK.get(ForceCrystalFluids.ROSE_QUARTZ_BLOCK_ID), level.getBlockState(pos.west()).getBlock());

        ServerPlayer player = new ServerPlayer(level);
        // Marking the player's eyes as inside the liquor fluid type is what the drowning handler
        // checks.
        player.setEyeInFluidType(ForceCrystalFluids.MOTHER_LIQUOR_TYPE.get());
        LivingDrownEvent drowning = NeoForge.EVENT_BUS.post(new LivingDrownEvent(player, 8));
        // In liquor the bubble count is cut to 0 but the event is not cancelled, so drowning
        // damage still follows the normal path.
        assertEquals(0, drowning.getBubbleCount());
        assertFalse(drowning.isCanceled());
        // Switching the eye fluid to water checks that the handler leaves other fluids at the
        // requested 8 bubbles.
        player.setEyeInFluidType(NeoForgeMod.WATER_TYPE.value());
        assertEquals(8, NeoForge.EVENT_BUS.post(new LivingDrownEvent(player, 8)).getBubbleCount());
    }

    @Test
    void customCircuitRecipesRemoveSynaxisNativeCircuitRecipesOnReload() {
        ModTestHost.host();
        // The test takes the first value in the common config spec as the custom-circuit-recipes
        // flag.
        ModConfigSpec.BooleanValue flag = (ModConfigSpec.BooleanValue) ControlEngineeringCommonConfig.SPEC.getValues().getFirst();
        // The condition serializer is looked up by id and decoded from an empty map, giving the
        // condition that recipe files would use.
        var condition = NeoForgeRegistries.CONDITION_SERIALIZERS
                .get(ResourceLocation.fromNamespaceAndPath("control_engineering", "custom_circuit_recipes"))
                .decode(Map.of()).getOrThrow();
        try {
            // The spec is marked loaded so the flag can be set; the finally block restores the
            // flag and the unloaded state for other tests.
            ControlEngineeringCommonConfig.SPEC.setLoaded(true);
            // Runs the same reload once with custom recipes on and once off.
            for (boolean custom : new boolean[] {true, false}) {
                flag.set(custom);
                ReloadableServerResources resources = new ReloadableServerResources();
                // Three recipes are seeded: two in the synaxis namespace and one of this mod's
                // own.
                resources.getRecipeManager().replaceRecipes(List.of(
                        recipe("synaxis", "cimulink/circuit"), recipe("synaxis", "cimulink/pid_other"),
                        recipe("control_engineering", "printed_circuit_board")));
                ICondition.IContext context = new ICondition.IContext() { };
                // Posting the event lets the mod register its reload listener, which captures the
                // mode in force at that moment.
                AddReloadListenerEvent event = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent(resources, context));
                // The recorded mode holds for this reload even once the config changes again.
                flag.set(!custom);
                // Listeners run with a null preparation barrier and an empty profiler.
                event.getListeners().forEach(listener -> listener.reload(null, ProfilerFiller.EMPTY));
                // With custom recipes on, one of the three recipes is removed, leaving 2; with
                // them off all 3 stay.
                assertEquals(custom ? 2 : 3, resources.getRecipeManager().getRecipes().size());
                // The condition answers with the mode recorded for this reload, not the flag just
                // flipped.
                assertEquals(custom, condition.test(context));
            }
        } finally {
            flag.set(true);
            ControlEngineeringCommonConfig.SPEC.setLoaded(false);
        }
    }

    @Test
    void headphonesAreWornOnTheHeadAndFadeTheThrustCoreFilterIn() {
        // The client Minecraft instance is given a fresh level and local player; the finally block
        // clears both so later tests see no client world.
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(mc.level);
        mc.player = player;
        try {
            ModTestHost.host();
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ControlEngineering.NOISE_CANCELLING_HEADPHONES.get()));
            assertFalse(NoiseCancellingHeadphonesItem.isWornBy(player));
            // Using the headphones from the main hand moves them to the head slot and empties the
            // hand.
            player.getMainHandItem().getItem().use(mc.level, player, InteractionHand.MAIN_HAND);
            assertTrue(NoiseCancellingHeadphonesItem.isWornBy(player));
            assertTrue(player.getMainHandItem().isEmpty());

            // After 3 client ticks the filter is at 0.6; after 10 more it holds at 0.2. These
            // values fit a drop of 0.4 / 3 per tick from 1.0 down to a floor of 0.2.
            for (int i = 0; i < 3; i++) ThrustCoreHeadphones.clientTick(new ClientTickEvent.Pre());
            assertEquals(0.6F, ThrustCoreHeadphones.highFrequency(), 1e-6);
            for (int i = 0; i < 10; i++) ThrustCoreHeadphones.clientTick(new ClientTickEvent.Pre());
            assertEquals(0.2F, ThrustCoreHeadphones.highFrequency(), 1e-6);
            // Taking the headphones off lets 6 ticks bring the filter back up to exactly 1.0.
            player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
            for (int i = 0; i < 6; i++) ThrustCoreHeadphones.clientTick(new ClientTickEvent.Pre());
            assertEquals(1.0F, ThrustCoreHeadphones.highFrequency());
        } finally {
            mc.player = null;
            mc.level = null;
            // One final tick with no player and no level lets the headphone code run its
            // no-listener path after the test.
            ThrustCoreHeadphones.clientTick(new ClientTickEvent.Pre());
        }
    }

    @Test
    void liquorChargeSlowsFlowShortensSlopesAndSteersBuoyancy() {
        // flowDelay rises with charge from 5 ticks uncharged to 30 at full charge; 18 at charge 8
        // fits a straight line from 5 to 30, since 5 + 25 * 8 / 15 is about 18.3.
        assertEquals(5, MotherLiquorCharge.flowDelay(0));
        assertEquals(18, MotherLiquorCharge.flowDelay(8));
        assertEquals(30, MotherLiquorCharge.flowDelay(15));
        // slopeDistance shrinks from 4 to 2 as charge rises.
        assertEquals(4, MotherLiquorCharge.slopeDistance(0));
        assertEquals(3, MotherLiquorCharge.slopeDistance(8));
        assertEquals(2, MotherLiquorCharge.slopeDistance(15));
        // dropOff steps from 1 to 2 between charge 7 and 8.
        assertEquals(1, MotherLiquorCharge.dropOff(7));
        assertEquals(2, MotherLiquorCharge.dropOff(8));
        // verticalSpeed changes sign at charge 8: negative below it, zero at 8 and positive above,
        // with magnitude 0.25 at both ends.
        assertEquals(-0.25, MotherLiquorCharge.verticalSpeed(0, 0.8), 1e-6);
        assertEquals(-0.125, MotherLiquorCharge.verticalSpeed(4, 0.8), 1e-6);
        assertEquals(0.0, MotherLiquorCharge.verticalSpeed(8, 0.8));
        assertEquals(0.25, MotherLiquorCharge.verticalSpeed(15, 0.8), 1e-6);
    }

    @Test
    void chargedLiquorSpreadsShorterAndSearchesSlopesNearer() {
        ServerLevel level = ModTestHost.level();
        BlockPos calm = new BlockPos(60, 64, 60);
        BlockPos charged = new BlockPos(80, 64, 60);
        for (BlockPos source : List.of(calm, charged)) {
            // Each source gets a 9 by 9 stone floor one block below it.
            for (BlockPos floor : BlockPos.betweenClosed(source.offset(-4, -1, -4), source.offset(4, -1, 4))) {
                level.setBlock(floor, Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
            // A drop three blocks east of the source.
            level.removeBlock(source.offset(3, -1, 0), false);
        }
        // Only the second source is charged, by a redstone block above it.
        level.setBlock(charged.above(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        BlockState liquor = ForceCrystalFluids.MOTHER_LIQUOR_BLOCK.get().defaultBlockState();
        level.setBlock(calm, liquor, Block.UPDATE_ALL);
        level.setBlock(charged, liquor, Block.UPDATE_ALL);
        // 32 ticks give the slower charged liquor time to spread too.
        ModTestHost.tick(level, 32);
        // Charge 0 loses one level a block and finds the drop; charge 15 loses two and does not.
        assertEquals(7, level.getFluidState(calm.east()).getAmount());
        assertTrue(level.getBlockState(calm.west()).isAir());
        // With drop-off 2 the neighbours get 8 - 2 = 6, and slope distance 2 cannot reach the drop
        // at 3, so the liquor spreads evenly east and west.
        assertEquals(6, level.getFluidState(charged.east()).getAmount());
        assertEquals(6, level.getFluidState(charged.west()).getAmount());
    }

    @Test
    void sampledChargeIsTheVolumeWeightedAverageOfTheLiquorAroundAnEntity() {
        ServerLevel level = ModTestHost.level();
        BlockPos pos = new BlockPos(40, 64, 40);
        BlockState liquor = ForceCrystalFluids.MOTHER_LIQUOR_BLOCK.get().defaultBlockState();
        // Charges are set directly on the state, and UPDATE_CLIENTS is used for placement, as the
        // sampling does not depend on a neighbour reaction.
        level.setBlock(pos, liquor.setValue(MotherLiquorCharge.CHARGE, 12), Block.UPDATE_CLIENTS);
        level.setBlock(pos.east(), liquor.setValue(MotherLiquorCharge.CHARGE, 4), Block.UPDATE_CLIENTS);
        level.setBlock(pos.west(), Blocks.WATER.defaultBlockState(), Block.UPDATE_CLIENTS);
        ServerPlayer player = new ServerPlayer(level);
        // At x + 1.0 the player sits on the border between pos and pos.east(), covering equal
        // volumes of charge 12 and 4, so the weighted average is (12 + 4) / 2 = 8.
        player.setPos(pos.getX() + 1.0, pos.getY(), pos.getZ() + 0.5);
        assertEquals(8.0, MotherLiquorCharge.sample(player), 1e-9);
        // Water counts for nothing, not as charge 0.
        player.setPos(pos.getX(), pos.getY(), pos.getZ() + 0.5);
        assertEquals(12.0, MotherLiquorCharge.sample(player), 1e-9);
        // Raised to y + 0.95 the sampled box finds no liquor volume, and the sample is exactly 0.
        player.setPos(pos.getX() + 0.5, pos.getY() + 0.95, pos.getZ() + 0.5);
        assertEquals(0.0, MotherLiquorCharge.sample(player));
    }

    @Test
    void contrailPayloadRoundTripsAndRejectsForgedPackets() {
        var payload = new ThrustCoreContrailPayload(Level.OVERWORLD, 1000, List.of(
                new Run(7, true, false, List.of(new Point(1, 2, 3, 800, 0.5F, 0), new Point(-4, 5e6, 6, 1000, 0.75F, 2.5))),
                new Run(9, false, true, List.of())));
        RegistryFriendlyByteBuf buffer = buffer();
        ThrustCoreContrailPayload.STREAM_CODEC.encode(buffer, payload);
        // Encoding then decoding must give back an equal record, covering negative coordinates, a
        // large y, both flag combinations and an empty run.
        assertEquals(payload, ThrustCoreContrailPayload.STREAM_CODEC.decode(buffer));

        // Each forged packet: tick 100, one run; {run flags, point count, age of the one point}.
        for (int[] forged : new int[][] {{4, 1, 10}, {0, 1, 101}, {0, -1, 0}, {0, 129, 0}}) {
            RegistryFriendlyByteBuf bytes = buffer();
            bytes.writeUtf("minecraft:overworld");
            bytes.writeVarLong(100);
            bytes.writeVarInt(1);
            bytes.writeVarLong(1);
            bytes.writeByte(forged[0]);
            bytes.writeVarInt(forged[1]);
            bytes.writeDouble(0).writeDouble(0).writeDouble(0);
            bytes.writeVarInt(forged[2]);
            bytes.writeFloat(1).writeDouble(0);
            assertThrows(IllegalArgumentException.class, () -> ThrustCoreContrailPayload.STREAM_CODEC.decode(bytes));
        }
    }

    @Test
    void contrailPayloadRefusesRunsOutsideItsLimits() {
        Point point = new Point(0, 0, 0, 10, 1F, 0);
        List<Point> full = new java.util.ArrayList<>();
        // full holds exactly MAX_POINTS_PER_RUN points, the most one run may carry.
        for (int i = 0; i < ThrustCoreContrailPayload.MAX_POINTS_PER_RUN; i++) full.add(new Point(0, 0, 0, i, 1F, i));
        // Two runs that share id 1 are refused.
        assertThrows(IllegalArgumentException.class, () -> new ThrustCoreContrailPayload(Level.OVERWORLD, 100,
                List.of(new Run(1, false, true, List.of()), new Run(1, false, true, List.of()))));
        // A payload at tick 300 with one point whose fourth value is 10 is refused.
        assertThrows(IllegalArgumentException.class, () -> new ThrustCoreContrailPayload(Level.OVERWORLD, 300,
                List.of(new Run(1, false, false, List.of(point)))));
        // Four full runs plus one more point is refused as too many points in one payload.
        assertThrows(IllegalArgumentException.class, () -> new ThrustCoreContrailPayload(Level.OVERWORLD, 200,
                List.of(new Run(1, true, false, full), new Run(2, true, false, full), new Run(3, true, false, full),
                        new Run(4, true, false, full), new Run(5, false, false, List.of(point)))));
        // A run with its first flag set but no points is refused, as is a run with the flags unset
        // that holds two points.
        assertThrows(IllegalArgumentException.class, () -> new Run(1, true, false, List.of()));
        assertThrows(IllegalArgumentException.class, () -> new Run(1, false, false, List.of(point, point)));
        // Points refuse a NaN coordinate and a zero float value.
        assertThrows(IllegalArgumentException.class, () -> new Point(Double.NaN, 0, 0, 0, 1F, 0));
        assertThrows(IllegalArgumentException.class, () -> new Point(0, 0, 0, 0, 0F, 0));
    }

    /** A converter whose real channel 2 goes to the wire (0..10) and over the air on frequency. */
    private static DigitalToRedstoneConverterBlockEntity converter(ServerLevel level, BlockPos pos, Item frequency) {
        // Channel fields are found by type and channel number in the synaxis definition, and each
        // setting is applied through the same command path a player's UI would use, each expected
        // to succeed.
        var converter = ModTestHost.place(level, pos, ControlEngineering.DIGITAL_TO_REDSTONE_CONVERTER.get().defaultBlockState(),
                DigitalToRedstoneConverterBlockEntity.class);
        ServerPlayer player = new ServerPlayer(level);
        var fields = DigitalToRedstoneConverterSynaxisDefinition.OUTPUT_CHANNELS.stream()
                .filter(f -> f.type() == REAL && f.channel() == 2).findFirst().orElseThrow();
        var support = converter.networkSupport();
        assertTrue(support.execute(player, fields.wiredEnabled().command(), true));
        assertTrue(support.execute(player, fields.wiredMax().command(), 10.0));
        assertTrue(support.execute(player, fields.wirelessEnabled().command(), true));
        // The wireless frequency is the item placed in slot 0 of the channel's frequency
        // inventory; the tick that follows applies all settings before the block entity is
        // returned.
        converter.wirelessFrequency(REAL, 2).setStackInSlot(0, new ItemStack(frequency));
        ModTestHost.tick(level, 1);
        return converter;
    }

    private static RegistryFriendlyByteBuf buffer() {
        // The buffer carries built-in registry access so registry-backed codecs such as the
        // dimension key can encode.
        return new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILT_IN);
    }

    private static PlantPort plantPort(ServerLevel level, EndpointId id) {
        // Throws if the block entity has not registered its port with the level's Cimulink
        // runtime.
        return CimulinkWorldRuntimes.forLevel(level).runtime().plantPort(id).orElseThrow();
    }

    private static int charge(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).getValue(MotherLiquorCharge.CHARGE);
    }

    private static float speed(ServerLevel level, BlockPos pos) {
        // Throws ClassCastException if the block at pos has no kinetic block entity.
        return ((KineticBlockEntity) level.getBlockEntity(pos)).getSpeed();
    }

    private static RecipeHolder<?> recipe(String namespace, String path) {
        // Only the id matters to the recipe filter, so the recipe value is left null.
        return new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, path), null);
    }

    /** A north-facing differential with shafts on both sides and a motor turning at rpm in front. */
    private static PowerDifferentialBlockEntity differential(ServerLevel level, BlockPos pos, float rpm) {
        // The side shafts generate no speed, so they only carry what the differential drives.
        Rotor shaft = new Rotor(0);
        level.setBlock(pos.west(), shaft.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos.east(), shaft.defaultBlockState(), Block.UPDATE_ALL);
        var differential = ModTestHost.place(level, pos, ControlEngineering.POWER_DIFFERENTIAL.get().defaultBlockState(),
                PowerDifferentialBlockEntity.class);
        // The motor is placed after the differential so its speed arrives through the neighbour
        // update, and the tick lets Create spread it.
        level.setBlock(pos.north(), new Rotor(rpm).defaultBlockState(), Block.UPDATE_ALL);
        ModTestHost.tick(level, 1);
        return differential;
    }

    /** A plain Create kinetic block with a shaft on every face; a nonzero speed makes it a motor. */
    private static final class Rotor extends KineticBlock implements IBE<KineticBlockEntity> {
        /**
         * Each Rotor owns its own block entity type, bound to this block only.
         */
        private final BlockEntityType<KineticBlockEntity> type;

        Rotor(float generated) {
            super(BlockBehaviour.Properties.of());
            // The factory lambda calls getBlockEntityType() when a block entity is made, by which
            // time type has been assigned.
            type = new BlockEntityType<>((pos, state) -> new KineticBlockEntity(getBlockEntityType(), pos, state) {
                @Override
                public float getGeneratedSpeed() {
                    return generated;
                }
            }, Set.of(this), null);
        }

        @Override
        public boolean hasShaftTowards(LevelReader level, BlockPos pos, BlockState state, Direction face) {
            return true;
        }

        @Override
        public Direction.Axis getRotationAxis(BlockState state) {
            return Direction.Axis.X;
        }

        @Override
        public Class<KineticBlockEntity> getBlockEntityClass() {
            return KineticBlockEntity.class;
        }

        @Override
        public BlockEntityType<KineticBlockEntity> getBlockEntityType() {
            return type;
        }
    }

    /** A Create redstone link set to receive. */
    private static final class Receiver implements IRedstoneLinkable {
        /**
         * The network key pairs the item's frequency with the empty frequency, matching a link
         * that has one frequency item.
         */
        private final Couple<Frequency> key;
        /**
         * -1 marks that no strength has been delivered yet, so a real 0 can be told apart.
         */
        int received = -1;

        Receiver(Item frequency) {
            key = Couple.create(Frequency.of(new ItemStack(frequency)), Frequency.EMPTY);
        }

        @Override public int getTransmittedStrength() { return 0; }
        @Override public void setReceivedStrength(int power) { received = power; }
        @Override public boolean isListening() { return true; }
        @Override public boolean isAlive() { return true; }
        @Override public Couple<Frequency> getNetworkKey() { return key; }
        /**
         * The location is fixed at the origin; the tests only read received.
         */
        @Override public BlockPos getLocation() { return BlockPos.ZERO; }
    }
}
