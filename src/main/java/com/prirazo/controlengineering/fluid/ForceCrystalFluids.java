/*
 * Registers the mother liquor's fluid type, source and flowing fluids, placed block and bucket,
 * then hooks dispensers and lava contact. The holders refer to one another: fluidProperties reads
 * the type, both fluids, the bucket and the block holders, so the fluids can only be built once
 * registration resolves them. register must be given the mod event bus; it attaches the type and
 * fluid registers and queues commonSetup, while the block and bucket ride on the shared
 * ControlEngineering registers. A game-bus listener hides drowning bubbles for entities whose eyes
 * are in the liquor.
 */
package com.prirazo.controlengineering.fluid;

import com.prirazo.controlengineering.ControlEngineering;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.living.LivingDrownEvent;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidInteractionRegistry;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Mother Liquor is a shared NeoForge fluid: one source, one flow, bucket, and placed block. */
@EventBusSubscriber(modid = "control_engineering")
public final class ForceCrystalFluids {
    /**
     * Shared path for the fluid type, the source fluid and the placed block; the flowing fluid and
     * the bucket derive their names from it.
     */
    public static final String ID = "force_crystal_mother_liquor";
    /**
     * Looked up by id in the block registry only when flowing lava meets the liquor, not at class
     * load.
     */
    public static final ResourceLocation ROSE_QUARTZ_BLOCK_ID =
            ResourceLocation.fromNamespaceAndPath("create", "rose_quartz_block");
    private static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "control_engineering");
    private static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(Registries.FLUID, "control_engineering");

    public static final DeferredHolder<FluidType, ForceCrystalMotherLiquorFluidType> MOTHER_LIQUOR_TYPE =
            FLUID_TYPES.register(ID, ForceCrystalMotherLiquorFluidType::new);
    /**
     * The source and flowing fluids each build their own Properties through fluidProperties, so
     * both share the same slope, level-loss and tick settings.
     */
    public static final DeferredHolder<Fluid, ForceCrystalMotherLiquorFluid.Source> MOTHER_LIQUOR =
            FLUIDS.register(ID, () -> new ForceCrystalMotherLiquorFluid.Source(fluidProperties()));
    public static final DeferredHolder<Fluid, ForceCrystalMotherLiquorFluid.Flowing> FLOWING_MOTHER_LIQUOR =
            FLUIDS.register("flowing_" + ID, () -> new ForceCrystalMotherLiquorFluid.Flowing(fluidProperties()));
    /**
     * The block's light level is its CHARGE value itself, so liquor at charge 7 emits light 7.
     */
    public static final DeferredBlock<ForceCrystalMotherLiquorBlock> MOTHER_LIQUOR_BLOCK =
            ControlEngineering.BLOCKS.register(ID, () -> new ForceCrystalMotherLiquorBlock(
                    BlockBehaviour.Properties.ofFullCopy(Blocks.WATER)
                            .mapColor(MapColor.COLOR_CYAN)
                            .lightLevel(state -> state.getValue(MotherLiquorCharge.CHARGE))));
    /**
     * Stacks to one and leaves an empty bucket behind when used in crafting.
     */
    public static final DeferredItem<BucketItem> MOTHER_LIQUOR_BUCKET =
            ControlEngineering.ITEMS.register(ID + "_bucket", () -> new BucketItem(MOTHER_LIQUOR.get(),
                    new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1)));

    private ForceCrystalFluids() {
    }

    /**
     * The slope search and level loss here are the charge-0 values; the fluid takes both from the
     * charge of the liquor that spreads. The block schedules its own flow ticks with
     * flowDelay(charge), so tickRate is not the only delay in play.
     */
    private static BaseFlowingFluid.Properties fluidProperties() {
        // Holders are passed rather than resolved values, so these references are looked up lazily
        // by the fluid.
        return new BaseFlowingFluid.Properties(MOTHER_LIQUOR_TYPE, MOTHER_LIQUOR, FLOWING_MOTHER_LIQUOR)
                .bucket(MOTHER_LIQUOR_BUCKET)
                .block(MOTHER_LIQUOR_BLOCK)
                .slopeFindDistance(4)
                .levelDecreasePerBlock(1)
                .tickRate(5)
                .explosionResistance(100F);
    }

    /**
     * Only the type and fluid registers are attached here; the block and item registers must be
     * attached by ControlEngineering for MOTHER_LIQUOR_BLOCK and MOTHER_LIQUOR_BUCKET to exist.
     */
    public static void register(IEventBus modEventBus) {
        FLUID_TYPES.register(modEventBus);
        FLUIDS.register(modEventBus);
        modEventBus.addListener(ForceCrystalFluids::commonSetup);
    }

    private static void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs the body on the main thread, since common setup runs in parallel with
        // other mods and these registries are shared.
        event.enqueueWork(() -> {
            // Dispensers empty the bucket like a water bucket; lava touching the liquor hardens
            // into obsidian (source) or rose quartz (flowing).
            DispenserBlock.registerBehavior(
                    MOTHER_LIQUOR_BUCKET.get(),
                    DispenserBlock.DISPENSER_REGISTRY.get(Items.WATER_BUCKET));
            // Keyed on lava, so the predicate fires when a lava block has liquor next to it and
            // state is the lava's fluid state: a lava source becomes obsidian and flowing lava
            // becomes the rose quartz block.
            FluidInteractionRegistry.addInteraction(
                    NeoForgeMod.LAVA_TYPE.value(),
                    new FluidInteractionRegistry.InteractionInformation(
                            (level, pos, neighbor, state) -> level.getFluidState(neighbor).getFluidType()
                                    == MOTHER_LIQUOR_TYPE.get(),
                            (level, pos, neighbor, state) -> {
                                // fireFluidPlaceBlockEvent lets event listeners replace the
                                // resulting block before it is set.
                                level.setBlockAndUpdate(pos, EventHooks.fireFluidPlaceBlockEvent(
                                        level,
                                        pos,
                                        pos,
                                        state.isSource()
                                                ? Blocks.OBSIDIAN.defaultBlockState()
                                                : BuiltInRegistries.BLOCK.get(ROSE_QUARTZ_BLOCK_ID).defaultBlockState()));
                                // Pitch is 2.6 plus a random offset: the difference of two
                                // nextFloat values lies in (-1, 1), times 0.8 gives (-0.8, 0.8),
                                // so pitch ranges from 1.8 to 3.4.
                                level.playSound(null,
                                        pos,
                                        SoundEvents.LAVA_EXTINGUISH,
                                        SoundSource.BLOCKS,
                                        0.5F,
                                        2.6F + (level.random.nextFloat() - level.random.nextFloat()) * 0.8F);
                            }));
        });
    }

    /**
     * Picked up through the class-level EventBusSubscriber annotation, not through register.
     */
    @SubscribeEvent
    public static void suppressDrowningBubbles(LivingDrownEvent event) {
        // Suppress the air-bubble particles while drowning in the liquor.
        if (event.getEntity().getEyeInFluidType() == MOTHER_LIQUOR_TYPE.get()) {
            // Only the bubble count changes; the event is not cancelled, so drowning itself
            // proceeds.
            event.setBubbleCount(0);
        }
    }
}
