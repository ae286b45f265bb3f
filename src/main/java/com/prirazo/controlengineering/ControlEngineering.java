/*
 * Declares every block, item, block entity type, contraption entity type and creative tab of the
 * mod as static deferred holders, then hands them to NeoForge when the loader constructs the mod
 * with its event bus. Each holder only stores a supplier at class load, and the real object is
 * built later during NeoForge's registration events. Suppliers that call another holder's get()
 * rely on NeoForge's registry order, where blocks come before items and block entity types, so the
 * referenced block already exists. The constructor also registers configs, network payload
 * listeners, helper registries and the thrust core item capability on the same bus.
 */
package com.prirazo.controlengineering;

import com.prirazo.controlengineering.block.CatapultBlock;
import com.prirazo.controlengineering.block.CatapultBlockEntity;
import com.prirazo.controlengineering.block.CncBearingBlock;
import com.prirazo.controlengineering.block.CncBearingBlockEntity;
import com.prirazo.controlengineering.block.ControlColumnBlock;
import com.prirazo.controlengineering.block.ControlColumnBlockEntity;
import com.prirazo.controlengineering.block.DigitalToRedstoneConverterBlock;
import com.prirazo.controlengineering.block.DigitalToRedstoneConverterBlockEntity;
import com.prirazo.controlengineering.block.FixedTweakedControllerBlock;
import com.prirazo.controlengineering.block.FixedTweakedControllerBlockEntity;
import com.prirazo.controlengineering.block.LargeFixedTweakedControllerBlock;
import com.prirazo.controlengineering.block.LargeFixedTweakedControllerBlockEntity;
import com.prirazo.controlengineering.block.PowerDifferentialBlock;
import com.prirazo.controlengineering.block.ThrustCoreBlock;
import com.prirazo.controlengineering.block.ThrustCoreBlockEntity;
import com.prirazo.controlengineering.blockentity.PowerDifferentialBlockEntity;
import com.prirazo.controlengineering.config.ControlEngineeringClientConfig;
import com.prirazo.controlengineering.config.ControlEngineeringCommonConfig;
import com.prirazo.controlengineering.fluid.ForceCrystalFluids;
import com.prirazo.controlengineering.integration.cbc.CbcBearingBridge;
import com.prirazo.controlengineering.integration.create.CncBearingContraptionEntity;
import com.prirazo.controlengineering.integration.synaxis.recipe.SynaxisCircuitRecipes;
import com.prirazo.controlengineering.item.ControlColumnBlockItem;
import com.prirazo.controlengineering.item.FixedTweakedControllerBlockItem;
import com.prirazo.controlengineering.item.LargeFixedTweakedControllerBlockItem;
import com.prirazo.controlengineering.item.ModDataComponents;
import com.prirazo.controlengineering.item.NoiseCancellingHeadphonesItem;
import com.prirazo.controlengineering.item.ThrustCoreBlockItem;
import com.prirazo.controlengineering.network.FixedControllerChairHandleNetwork;
import com.prirazo.controlengineering.network.FixedControllerPrintNetwork;
import com.prirazo.controlengineering.network.ThrustCoreContrailNetwork;
import com.prirazo.controlengineering.registry.ThrustCoreSounds;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The annotation value must equal MODID, since every register and id() use MODID as their
 * namespace, and registry names would otherwise fall outside this mod's namespace.
 */
@Mod("control_engineering")
public class ControlEngineering {

    /**
     * Namespace for all registry names below and for id(); changing it renames every block, item
     * and entity this mod has registered.
     */
    public static final String MODID = "control_engineering";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    /**
     * Holders from these registers stay unbound until the matching register(modEventBus) call in
     * the constructor; calling get() on one before its registry event has run throws.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * Copies the lectern's block properties, such as hardness and sound, instead of building them
     * with BlockBehaviour.Properties.of() as the other machine blocks do.
     */
    public static final DeferredBlock<FixedTweakedControllerBlock> FIXED_TWEAKED_CONTROLLER =
            BLOCKS.register("fixed_tweaked_controller",
                    () -> new FixedTweakedControllerBlock(Blocks.LECTERN.properties()));

    /**
     * The supplier runs during item registration, after blocks are registered, so
     * FIXED_TWEAKED_CONTROLLER.get() resolves here; stacksTo(1) keeps the controller item
     * unstackable.
     */
    public static final DeferredItem<FixedTweakedControllerBlockItem> FIXED_TWEAKED_CONTROLLER_ITEM =
            ITEMS.register("fixed_tweaked_controller",
                    () -> new FixedTweakedControllerBlockItem(FIXED_TWEAKED_CONTROLLER.get(), new Item.Properties().stacksTo(1)));

    /**
     * Unlike the other blocks, no properties are passed here; the constructor reference goes
     * straight to the register.
     */
    public static final DeferredBlock<LargeFixedTweakedControllerBlock> LARGE_FIXED_TWEAKED_CONTROLLER =
            BLOCKS.register("large_fixed_tweaked_controller", LargeFixedTweakedControllerBlock::new);

    public static final DeferredItem<LargeFixedTweakedControllerBlockItem> LARGE_FIXED_TWEAKED_CONTROLLER_ITEM =
            ITEMS.register("large_fixed_tweaked_controller",
                    () -> new LargeFixedTweakedControllerBlockItem(LARGE_FIXED_TWEAKED_CONTROLLER.get(), new Item.Properties().stacksTo(1)));

    public static final DeferredBlock<ControlColumnBlock> CONTROL_COLUMN =
            BLOCKS.register("control_column",
                    () -> new ControlColumnBlock(Blocks.IRON_BLOCK.properties()));

    public static final DeferredItem<ControlColumnBlockItem> CONTROL_COLUMN_ITEM =
            ITEMS.register("control_column",
                    () -> new ControlColumnBlockItem(CONTROL_COLUMN.get(), new Item.Properties()));

    /**
     * Strength 3.0 is the hardness and 6.0 the blast resistance, and requiresCorrectToolForDrops
     * makes the block drop nothing unless it is mined with the right tool; the converter,
     * differential and thrust core blocks use the same three settings.
     */
    public static final DeferredBlock<CatapultBlock> CATAPULT =
            BLOCKS.register("catapult",
                    () -> new CatapultBlock(BlockBehaviour.Properties.of()
                            .strength(3.0f, 6.0f)
                            .sound(SoundType.METAL)
                            .requiresCorrectToolForDrops()));

    public static final DeferredItem<BlockItem> CATAPULT_ITEM =
            ITEMS.register("catapult",
                    () -> new BlockItem(CATAPULT.get(), new Item.Properties()));

    /**
     * The type lists only the catapult block as valid, so this block entity can only exist at that
     * block; build(null) supplies no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CatapultBlockEntity>> CATAPULT_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("catapult",
                    () -> BlockEntityType.Builder.of(CatapultBlockEntity::new, CATAPULT.get()).build(null));

    /**
     * The registry path "pan_tilt_bearing" differs from the field name and is reused for the item,
     * the block entity and the contraption entity; noOcclusion stops the block from hiding
     * neighbouring faces, so its non-full shape renders correctly.
     */
    public static final DeferredBlock<CncBearingBlock> CNC_BEARING =
            BLOCKS.register("pan_tilt_bearing",
                    () -> new CncBearingBlock(BlockBehaviour.Properties.of()
                            .strength(3.0f, 6.0f)
                            .sound(SoundType.METAL)
                            .requiresCorrectToolForDrops()
                            .noOcclusion()));

    public static final DeferredItem<BlockItem> CNC_BEARING_ITEM =
            ITEMS.register("pan_tilt_bearing",
                    () -> new BlockItem(CNC_BEARING.get(), new Item.Properties()));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CncBearingBlockEntity>> CNC_BEARING_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("pan_tilt_bearing",
                    () -> BlockEntityType.Builder.of(CncBearingBlockEntity::new, CNC_BEARING.get()).build(null));

    /**
     * Builds the entity type for the assembled structure this bearing moves, registered under the
     * path "pan_tilt_bearing_contraption".
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CncBearingContraptionEntity>> CNC_BEARING_CONTRAPTION_ENTITY =
            ENTITY_TYPES.register("pan_tilt_bearing_contraption",
                    () -> {
                        EntityType.Builder<CncBearingContraptionEntity> builder = EntityType.Builder.of(
                                CncBearingContraptionEntity::new,
                                MobCategory.MISC);
                        // Create's shared contraption setup runs first, so the builder calls after
                        // it replace any of the same settings it made.
                        AbstractContraptionEntity.build(builder);
                        // Clients within 5 chunks track the entity, the server sends position
                        // updates every 3 ticks, and velocity is synced as well; the built type's
                        // id is the string "control_engineering:pan_tilt_bearing_contraption".
                        return builder.clientTrackingRange(5)
                                .updateInterval(3)
                                .setShouldReceiveVelocityUpdates(true)
                                .build(id("pan_tilt_bearing_contraption").toString());
                    });

    public static final DeferredBlock<DigitalToRedstoneConverterBlock> DIGITAL_TO_REDSTONE_CONVERTER =
            BLOCKS.register("digital_to_redstone_converter",
                    () -> new DigitalToRedstoneConverterBlock(BlockBehaviour.Properties.of()
                            .strength(3.0f, 6.0f)
                            .sound(SoundType.METAL)
                            .requiresCorrectToolForDrops()));

    public static final DeferredItem<BlockItem> DIGITAL_TO_REDSTONE_CONVERTER_ITEM =
            ITEMS.register("digital_to_redstone_converter",
                    () -> new BlockItem(DIGITAL_TO_REDSTONE_CONVERTER.get(), new Item.Properties()));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DigitalToRedstoneConverterBlockEntity>> DIGITAL_TO_REDSTONE_CONVERTER_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("digital_to_redstone_converter",
                    () -> BlockEntityType.Builder.of(DigitalToRedstoneConverterBlockEntity::new, DIGITAL_TO_REDSTONE_CONVERTER.get()).build(null));

    /**
     * noOcclusion is set here as on the bearing, so faces touching this block are still drawn.
     */
    public static final DeferredBlock<PowerDifferentialBlock> POWER_DIFFERENTIAL =
            BLOCKS.register("power_differential",
                    () -> new PowerDifferentialBlock(BlockBehaviour.Properties.of()
                            .strength(3.0f, 6.0f)
                            .sound(SoundType.METAL)
                            .requiresCorrectToolForDrops()
                            .noOcclusion()));

    public static final DeferredItem<BlockItem> POWER_DIFFERENTIAL_ITEM =
            ITEMS.register("power_differential",
                    () -> new BlockItem(POWER_DIFFERENTIAL.get(), new Item.Properties()));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PowerDifferentialBlockEntity>> POWER_DIFFERENTIAL_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("power_differential",
                    () -> BlockEntityType.Builder.of(PowerDifferentialBlockEntity::new, POWER_DIFFERENTIAL.get()).build(null));

    public static final DeferredItem<Item> COPPER_CLAD_BOARD =
            ITEMS.register("copper_clad_board",
                    () -> new Item(new Item.Properties()));

    /**
     * Create's sequenced-assembly item, used as the in-progress form between the copper-clad board
     * and the printed circuit board.
     */
    public static final DeferredItem<SequencedAssemblyItem> INCOMPLETE_PRINTED_CIRCUIT_BOARD =
            ITEMS.register("incomplete_printed_circuit_board",
                    () -> new SequencedAssemblyItem(new Item.Properties()));

    public static final DeferredItem<Item> PRINTED_CIRCUIT_BOARD =
            ITEMS.register("printed_circuit_board",
                    () -> new Item(new Item.Properties()));

    /**
     * Also a sequenced-assembly item, so the crystal seed can pass through a multi-step Create
     * assembly.
     */
    public static final DeferredItem<SequencedAssemblyItem> FORCE_CRYSTAL_SEED =
            ITEMS.register("force_crystal_seed",
                    () -> new SequencedAssemblyItem(new Item.Properties()));

    public static final DeferredItem<Item> FORCE_CRYSTAL =
            ITEMS.register("force_crystal",
                    () -> new Item(new Item.Properties()));

    /**
     * Unlike the raw crystal, the polished crystal stacks to 1.
     */
    public static final DeferredItem<Item> POLISHED_FORCE_CRYSTAL =
            ITEMS.register("polished_force_crystal",
                    () -> new Item(new Item.Properties().stacksTo(1)));

    /**
     * Public so other code can read the same limit the item registers as its durability; 7200 is
     * the number of damage points before the item breaks.
     */
    public static final int CUT_FORCE_CRYSTAL_MAX_DAMAGE = 7200;

    /**
     * durability() also caps the stack size at 1 and starts each new stack at 0 damage.
     */
    public static final DeferredItem<Item> CUT_FORCE_CRYSTAL =
            ITEMS.register("cut_force_crystal",
                    () -> new Item(new Item.Properties().durability(CUT_FORCE_CRYSTAL_MAX_DAMAGE)));

    /**
     * The glint override makes the item render with the enchantment shimmer even though it carries
     * no enchantments.
     */
    public static final DeferredItem<Item> CREATIVE_FORCE_CRYSTAL =
            ITEMS.register("creative_force_crystal",
                    () -> new Item(new Item.Properties()
                            .stacksTo(1)
                            .component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)));

    public static final DeferredBlock<ThrustCoreBlock> THRUST_CORE =
            BLOCKS.register("thrust_core",
                    () -> new ThrustCoreBlock(BlockBehaviour.Properties.of()
                            .strength(3.0f, 6.0f)
                            .sound(SoundType.METAL)
                            .requiresCorrectToolForDrops()));

    /**
     * Uses a dedicated item class, while most of the other machine blocks use a plain BlockItem.
     */
    public static final DeferredItem<ThrustCoreBlockItem> THRUST_CORE_ITEM =
            ITEMS.register("thrust_core",
                    () -> new ThrustCoreBlockItem(THRUST_CORE.get(), new Item.Properties()));

    public static final DeferredItem<NoiseCancellingHeadphonesItem> NOISE_CANCELLING_HEADPHONES =
            ITEMS.register("noise_cancelling_headphones",
                    () -> new NoiseCancellingHeadphonesItem(new Item.Properties()));

    /**
     * The constructor exposes this block entity's item handler as a capability, and it resolves
     * this type there.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ThrustCoreBlockEntity>> THRUST_CORE_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("thrust_core",
                    () -> BlockEntityType.Builder.of(ThrustCoreBlockEntity::new, THRUST_CORE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FixedTweakedControllerBlockEntity>> FIXED_TWEAKED_CONTROLLER_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("fixed_tweaked_controller",
                    () -> BlockEntityType.Builder.of(FixedTweakedControllerBlockEntity::new, FIXED_TWEAKED_CONTROLLER.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LargeFixedTweakedControllerBlockEntity>> LARGE_FIXED_TWEAKED_CONTROLLER_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("large_fixed_tweaked_controller",
                    () -> BlockEntityType.Builder.of(LargeFixedTweakedControllerBlockEntity::new, LARGE_FIXED_TWEAKED_CONTROLLER.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ControlColumnBlockEntity>> CONTROL_COLUMN_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("control_column",
                    () -> BlockEntityType.Builder.of(ControlColumnBlockEntity::new, CONTROL_COLUMN.get()).build(null));

    /**
     * The icon is wrapped in a supplier, so the controller item is only looked up when the tab is
     * first drawn, after item registration.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> FIXED_CONTROLLER_TAB =
            CREATIVE_MODE_TABS.register("fixed_controller_tab",
                    () -> CreativeModeTab.builder()
                            .title(Component.translatable("itemGroup.control_engineering"))
                            .icon(() -> FIXED_TWEAKED_CONTROLLER_ITEM.get().getDefaultInstance())
                            .displayItems((parameters, output) -> {
                                // Entries appear in the tab in exactly the order of these accept
                                // calls; a new item needs its own call here or it is missing from
                                // the tab.
                                output.accept(FIXED_TWEAKED_CONTROLLER_ITEM.get());
                                output.accept(LARGE_FIXED_TWEAKED_CONTROLLER_ITEM.get());
                                output.accept(CONTROL_COLUMN_ITEM.get());
                                output.accept(CATAPULT_ITEM.get());
                                output.accept(CNC_BEARING_ITEM.get());
                                output.accept(DIGITAL_TO_REDSTONE_CONVERTER_ITEM.get());
                                output.accept(POWER_DIFFERENTIAL_ITEM.get());
                                output.accept(COPPER_CLAD_BOARD.get());
                                output.accept(INCOMPLETE_PRINTED_CIRCUIT_BOARD.get());
                                output.accept(PRINTED_CIRCUIT_BOARD.get());
                                output.accept(THRUST_CORE_ITEM.get());
                                output.accept(NOISE_CANCELLING_HEADPHONES.get());
                                // The bucket comes from ForceCrystalFluids, which binds its
                                // holders only through ForceCrystalFluids.register in the
                                // constructor.
                                output.accept(ForceCrystalFluids.MOTHER_LIQUOR_BUCKET.get());
                                output.accept(FORCE_CRYSTAL_SEED.get());
                                output.accept(FORCE_CRYSTAL.get());
                                output.accept(POLISHED_FORCE_CRYSTAL.get());
                                output.accept(CUT_FORCE_CRYSTAL.get());
                                output.accept(CREATIVE_FORCE_CRYSTAL.get());
                            })
                            .build());

    /**
     * NeoForge calls this once at load with the mod's event bus and container, before any registry
     * event fires, so every listener and register attached here is in place when those events
     * arrive.
     */
    public ControlEngineering(IEventBus modEventBus, ModContainer modContainer) {
        // The client spec is loaded only on the client side, while the common spec below is loaded
        // on both client and server.
        modContainer.registerConfig(ModConfig.Type.CLIENT, ControlEngineeringClientConfig.SPEC);
        modContainer.registerConfig(ModConfig.Type.COMMON, ControlEngineeringCommonConfig.SPEC);
        // Attaches the recipe registration for the Synaxis circuit integration to the same mod bus
        // as everything else.
        SynaxisCircuitRecipes.register(modEventBus);
        // Each network class registers its payload types when the payload-registration event this
        // static method accepts fires on the mod bus.
        modEventBus.addListener(FixedControllerChairHandleNetwork::register);
        modEventBus.addListener(FixedControllerPrintNetwork::register);
        modEventBus.addListener(ThrustCoreContrailNetwork::register);
        ModDataComponents.register(modEventBus);
        ForceCrystalFluids.register(modEventBus);
        ThrustCoreSounds.register(modEventBus);
        // Without these register calls the static holders above never bind, and any get() on them
        // throws. The order of these calls does not decide which registry fills first, because
        // NeoForge fires registry events in its own fixed order.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        // Registers the cannon-bearing bridge with the mod bus, next to the block entity and
        // entity registers.
        CbcBearingBridge.register(modEventBus);
        ENTITY_TYPES.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        // Lets other blocks, such as pipes or funnels, query the thrust core's item handler for a
        // given side; the side can be null for a query without a side.
        // THRUST_CORE_BLOCK_ENTITY.get() is safe here because capabilities are registered after
        // all registries are filled.
        modEventBus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                THRUST_CORE_BLOCK_ENTITY.get(),
                (blockEntity, side) -> blockEntity.itemHandler(side)));
    }

    /**
     * Prefixes the path with this mod's namespace, so id("pan_tilt_bearing_contraption") gives
     * control_engineering:pan_tilt_bearing_contraption; a path with characters not allowed in
     * resource locations makes fromNamespaceAndPath throw.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
