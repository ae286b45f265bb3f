// Stand-in for Create's com.simibubi.create.foundation.item.render.CustomRenderedItemModelRenderer: only what control_engineering calls, written from its calls.
package com.simibubi.create.foundation.item.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public abstract class CustomRenderedItemModelRenderer {
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                             MultiBufferSource buffer, int light, int overlay) {
        // Unlike Create, render gets a new empty model and renderer, not ones built from the
        // stack's baked model.
        render(stack, new CustomRenderedItemModel(), new PartialItemModelRenderer(), displayContext, poseStack, buffer,
                light, overlay);
    }

    protected abstract void render(ItemStack stack, CustomRenderedItemModel model, PartialItemModelRenderer renderer,
                                   ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource buffer,
                                   int light, int overlay);
}
