/*
 * Draws the large controller item by baking the big MFD model on first use. It then scales and
 * flips that model into item space and draws the static screen face in the same pose.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.prirazo.controlengineering.client.model.BigMfdModel;
import com.prirazo.controlengineering.integration.create.client.CreateItemRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class LargeFixedTweakedControllerItemRenderer extends CreateItemRenderer {
    /**
     * Left null until the first render, because this renderer has no baking context when it is
     * created.
     */
    private BigMfdModel model;

    @Override
    protected void renderModel(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // The model is baked once from the game's entity model set and reused for every later item
        // render.
        if (model == null) {
            model = new BigMfdModel(Minecraft.getInstance().getEntityModels().bakeLayer(BigMfdModel.LAYER_LOCATION));
        }
        poseStack.pushPose();
        // The lift, the shrink to a third and the negative Y and Z scale all apply to both the
        // body and the screen, so the two stay aligned.
        poseStack.translate(0.0f, 0.2f, 0.0f);
        poseStack.scale(0.33f, -0.33f, -0.33f);
        model.renderToBuffer(poseStack, buffer.getBuffer(model.renderType(BigMfdModel.TEXTURE)),
                packedLight, packedOverlay);
        // Draws a fixed screen picture for the item, not one driven by a block entity.
        BigMfdScreenRenderer.renderStaticForItem(poseStack, buffer);
        poseStack.popPose();
    }
}
