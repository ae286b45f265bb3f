/*
 * Renders the thrust core as an item through CreateItemRenderer's renderModel hook. It shifts the
 * incoming pose half a block back on each axis and hands off to ThrustCoreModel.render with the
 * given light and overlay.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.prirazo.controlengineering.client.model.ThrustCoreModel;
import com.prirazo.controlengineering.integration.create.client.CreateItemRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the thrust core item with the block's own custom-baked model, the energy column at rest.
 * No nozzle, casing or flame: those come from block entity state an item does not have.
 */
public final class ThrustCoreItemRenderer extends CreateItemRenderer {
    @Override
    protected void renderModel(
        ItemStack stack,
        ItemDisplayContext displayContext,
        PoseStack poseStack,
        MultiBufferSource buffer,
        int packedLight,
        int packedOverlay) {
        // The push/pop pair keeps the half-block shift from leaking into whatever the caller draws
        // afterwards.
        poseStack.pushPose();
        // Create's pipeline hands over the pose centred on the item; the model is built in 0..1
        // block space, so it is moved back by half a block on every axis.
        poseStack.translate(-0.5F, -0.5F, -0.5F);
        ThrustCoreModel.render(poseStack, buffer, packedLight, packedOverlay);
        poseStack.popPose();
    }
}
