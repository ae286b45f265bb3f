/*
 * Block item for the control column whose only added behavior is its client-side rendering hook.
 */
package com.prirazo.controlengineering.item;

import com.prirazo.controlengineering.client.ControlColumnItemRenderer;
import com.prirazo.controlengineering.integration.create.client.CreateItemRenderer;

import java.util.function.Consumer;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * Block item for the control column, rendered through a Create-backed item renderer.
 */
public final class ControlColumnBlockItem extends BlockItem {
    public ControlColumnBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /**
     * On the client, registers client item extensions built by CreateItemRenderer.create from this
     * item and a new ControlColumnItemRenderer, which replace the default item rendering. The
     * annotation limits this override to the client distribution.
     */
    @OnlyIn(Dist.CLIENT)
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(CreateItemRenderer.create(this, new ControlColumnItemRenderer()));
    }
}
