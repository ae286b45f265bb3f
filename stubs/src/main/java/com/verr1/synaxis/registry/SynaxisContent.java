// Stand-in for Synaxis's block and item registration: only the entries control_engineering names by id, written from its calls.
package com.verr1.synaxis.registry;

import com.verr1.synaxis.content.blocks.controlchair.ControlChairBlock;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class SynaxisContent {
    private SynaxisContent() {
    }

    /** Registers the Synaxis blocks and items control_engineering names by id, when their registries are filled. */
    public static void register(RegisterEvent event) {
        event.register(Registries.BLOCK, id("control_chair"), () -> new ControlChairBlock(BlockBehaviour.Properties.of()));
        event.register(Registries.BLOCK, id("jet_rudder"), JetRudderBlock::new);
        event.register(Registries.ITEM, id("awe_in_wand"), () -> new Item(new Item.Properties()));
        event.register(Registries.ITEM, id("controller_wire_cable"), () -> new Item(new Item.Properties()));
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("synaxis", path);
    }

    /** A plain block facing any of the six directions. */
    private static class JetRudderBlock extends Block {
        JetRudderBlock() {
            super(BlockBehaviour.Properties.of());
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BlockStateProperties.FACING);
        }
    }
}
