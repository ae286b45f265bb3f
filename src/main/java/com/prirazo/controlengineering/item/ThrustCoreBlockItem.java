/*
 * Block item for the thrust core that adds a client-only custom item renderer and filters block
 * entity data on placement. Before the stored data is handed to the standard BlockItem placement
 * logic, two keys are stripped from a copy of the stack, so a newly placed block does not inherit
 * them from the item.
 */
package com.prirazo.controlengineering.item;

import com.prirazo.controlengineering.client.ThrustCoreItemRenderer;
import com.prirazo.controlengineering.integration.create.client.CreateItemRenderer;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * Drops the plant endpoint id and Synaxis redstone data from the stored
 * block entity tag before it is applied to the placed block.
 */
public final class ThrustCoreBlockItem extends BlockItem {
    public ThrustCoreBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(CreateItemRenderer.create(this, new ThrustCoreItemRenderer()));
    }

    @Override
    protected boolean updateCustomBlockEntityTag(
        BlockPos pos,
        Level level,
        Player player,
        ItemStack stack,
        BlockState state
    ) {
        // Works on a copy so the player's stack keeps its stored data; only the copy passed to
        // super sees the stripped tag.
        ItemStack copy = stack.copy();
        // Reads the stored block entity data, defaulting to an empty tag, and copies it so
        // removals do not touch the component's own tag.
        CompoundTag tag = copy
            .getOrDefault(
                DataComponents.BLOCK_ENTITY_DATA,
                CustomData.EMPTY)
            .copyTag();
        // When there is no stored data, nothing is set on the copy, so no empty BLOCK_ENTITY_DATA
        // component is added. Removing a key that is absent has no effect, so a tag holding only
        // other keys passes through unchanged.
        if (!tag.isEmpty()) {
            tag.remove("PlantEndpointId");
            tag.remove("synaxis_redstone");
            copy.set(
                DataComponents.BLOCK_ENTITY_DATA,
                CustomData.of(tag));
        }
        // The parent applies whatever data remains on the copy to the placed block entity and
        // returns its result unchanged.
        return super.updateCustomBlockEntityTag(pos, level, player, copy, state);
    }
}
