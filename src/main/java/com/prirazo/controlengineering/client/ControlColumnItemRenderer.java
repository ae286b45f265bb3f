/*
 * Draws the control column item from its entity model layer, which is baked on the first render
 * and then kept. Each call pushes a pose, lifts and mirrors the model, renders it with both angles
 * at zero and the model's texture, and pops the pose.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.prirazo.controlengineering.client.model.ControlColumnModel;
import com.prirazo.controlengineering.integration.create.client.CreateItemRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class ControlColumnItemRenderer extends CreateItemRenderer {
    /**
     * Null until the first render, then reused by every later call on this renderer.
     */
    private ControlColumnModel model;

    @Override
    protected void renderModel(
        ItemStack stack,
        ItemDisplayContext displayContext,
        PoseStack poseStack,
        MultiBufferSource buffer,
        int packedLight,
        int packedOverlay) {
        if (model == null) {
            model = new ControlColumnModel(Minecraft.getInstance().getEntityModels().bakeLayer(ControlColumnModel.LAYER_LOCATION));
        }

        poseStack.pushPose();
        // The lift comes before the scale, so it is 0.4 in unscaled units.
        poseStack.translate(0.0f, 0.4f, 0.0f);
        poseStack.scale(0.7f, -0.7f, -0.7f);
        model.setAngles(0.0f, 0.0f);
        model.renderToBuffer(poseStack, buffer.getBuffer(model.renderType(ControlColumnModel.TEXTURE)), packedLight, packedOverlay);
        poseStack.popPose();
    }
}
