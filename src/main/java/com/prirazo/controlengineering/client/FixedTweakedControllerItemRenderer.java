/*
 * Draws the fixed tweaked controller item from the baked MFD layer, cached after first use. The
 * model is lifted 0.45, turned about a pivot at its depth centre, mirrored on Y and Z, and scaled
 * to two thirds.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.prirazo.controlengineering.client.model.MfdModel;
import com.prirazo.controlengineering.integration.create.client.CreateItemRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders the fixed tweaked controller item using the MFD model.
 */
public class FixedTweakedControllerItemRenderer extends CreateItemRenderer {
    /**
     * 3.5 of 16 pixels, or 0.21875 of a block: the Z depth used as the rotation pivot.
     */
    private static final float MODEL_CENTER_Z = 3.5f / 16.0f;

    private MfdModel model;

    @Override
    protected void renderModel(
        ItemStack stack,
        ItemDisplayContext displayContext,
        PoseStack poseStack,
        MultiBufferSource buffer,
        int packedLight,
        int packedOverlay) {
        if (model == null) {
            model = new MfdModel(Minecraft.getInstance().getEntityModels().bakeLayer(MfdModel.LAYER_LOCATION));
        }

        poseStack.pushPose();
        // Rotate the model about its own centre on the Z axis, then apply the fixed item scale.
        poseStack.translate(0.0, 0.45, 0.0);
        poseStack.translate(0.0, 0.0, MODEL_CENTER_Z);
        poseStack.mulPose(Axis.YP.rotationDegrees(360.0f));
        poseStack.translate(0.0, 0.0, -MODEL_CENTER_Z);
        // Negative Y and Z scales mirror the baked layer on those axes, like the 0.7 scale used
        // for the control column item.
        poseStack.scale(2.0f / 3.0f, -2.0f / 3.0f, -2.0f / 3.0f);
        model.renderToBuffer(poseStack, buffer.getBuffer(model.renderType(MfdModel.TEXTURE)), packedLight, packedOverlay);
        poseStack.popPose();
    }
}
