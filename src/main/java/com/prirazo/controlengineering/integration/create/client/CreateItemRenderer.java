/*
 * Adapts Create's custom item renderer so that subclasses implement a smaller hook without the
 * model and partial renderer arguments. The static factory wraps a renderer into NeoForge client
 * item extensions through Create's SimpleCustomRenderer. The final render override passes each
 * call on to renderModel, keeping stack, display context, pose stack, buffers, light and overlay.
 */
package com.prirazo.controlengineering.integration.create.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModel;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModelRenderer;
import com.simibubi.create.foundation.item.render.PartialItemModelRenderer;
import com.simibubi.create.foundation.item.render.SimpleCustomRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public abstract class CreateItemRenderer extends CustomRenderedItemModelRenderer {
    public static IClientItemExtensions create(Item item, CreateItemRenderer renderer) {
        return SimpleCustomRenderer.create(item, renderer);
    }

    /**
     * Declared final so subclasses can only supply renderModel. The Create model and partial
     * renderer are dropped at this point, so a subclass has no access to them.
     */
    @Override
    protected final void render(ItemStack stack, CustomRenderedItemModel model, PartialItemModelRenderer renderer,
                                ItemDisplayContext displayContext, PoseStack matrices,
                                MultiBufferSource bufferSource, int light, int overlay) {
        renderModel(stack, displayContext, matrices, bufferSource, light, overlay);
    }

    /**
     * Subclasses draw the whole item here using the given light and overlay values.
     */
    protected abstract void renderModel(ItemStack stack, ItemDisplayContext displayContext, PoseStack matrices,
                                        MultiBufferSource bufferSource, int light, int overlay);
}
