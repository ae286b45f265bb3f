/*
 * Block item for the fixed tweaked controller that only adds a client-side rendering hook,
 * following the same pattern as the other block items in this package.
 */
package com.prirazo.controlengineering.item;

import com.prirazo.controlengineering.client.FixedTweakedControllerItemRenderer;
import com.prirazo.controlengineering.integration.create.client.CreateItemRenderer;

import java.util.function.Consumer;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class FixedTweakedControllerBlockItem extends BlockItem {
    public FixedTweakedControllerBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /**
     * Client only: pairs this item with a new FixedTweakedControllerItemRenderer through
     * CreateItemRenderer.create and hands the result to the consumer as its client item
     * extensions.
     */
    @OnlyIn(Dist.CLIENT)
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(CreateItemRenderer.create(this, new FixedTweakedControllerItemRenderer()));
    }
}
