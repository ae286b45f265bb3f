/*
 * Block item for the large fixed tweaked controller; apart from placing its block, its only
 * addition is a client-only custom item renderer.
 */
package com.prirazo.controlengineering.item;

import com.prirazo.controlengineering.client.LargeFixedTweakedControllerItemRenderer;
import com.prirazo.controlengineering.integration.create.client.CreateItemRenderer;

import java.util.function.Consumer;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public final class LargeFixedTweakedControllerBlockItem extends BlockItem {
    public LargeFixedTweakedControllerBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /**
     * Client only: registers client item extensions from CreateItemRenderer.create, pairing this
     * item with a new LargeFixedTweakedControllerItemRenderer.
     */
    @OnlyIn(Dist.CLIENT)
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(CreateItemRenderer.create(this, new LargeFixedTweakedControllerItemRenderer()));
    }
}
