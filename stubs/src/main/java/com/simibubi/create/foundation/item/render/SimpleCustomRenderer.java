// Stand-in for Create's com.simibubi.create.foundation.item.render.SimpleCustomRenderer: only what control_engineering calls, written from its calls.
package com.simibubi.create.foundation.item.render;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * Unlike Create, getCustomRenderer is not overridden, so the item keeps NeoForge's default
 * renderer.
 */
public class SimpleCustomRenderer implements IClientItemExtensions {
    protected final Item item;
    protected final CustomRenderedItemModelRenderer renderer;

    protected SimpleCustomRenderer(Item item, CustomRenderedItemModelRenderer renderer) {
        this.item = item;
        this.renderer = renderer;
    }

    public static SimpleCustomRenderer create(Item item, CustomRenderedItemModelRenderer renderer) {
        return new SimpleCustomRenderer(item, renderer);
    }

    public CustomRenderedItemModelRenderer getRenderer() {
        return renderer;
    }
}
