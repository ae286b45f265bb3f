/*
 * Renders the control column block entity with one model, baked from its layer when the renderer
 * is built. Each call pushes the pose and applies the shared controller transform for the block's
 * FACING with zero offsets. It then sets both bone angles for the partial tick, draws into the
 * buffer for the model's texture layer, and pops.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.prirazo.controlengineering.block.ControlColumnBlock;
import com.prirazo.controlengineering.block.ControlColumnBlockEntity;
import com.prirazo.controlengineering.client.model.ControlColumnModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Draws the control column turned to its FACING, with both bones at the block entity's eased
 * angles. It is placed like an unshifted controller, so it lines up with the console beside it.
 */
public final class ControlColumnRenderer implements BlockEntityRenderer<ControlColumnBlockEntity> {
    private final ControlColumnModel model;

    public ControlColumnRenderer(BlockEntityRendererProvider.Context context) {
        // Baked once per renderer; every column drawn reuses this one model instance.
        this.model = new ControlColumnModel(context.bakeLayer(ControlColumnModel.LAYER_LOCATION));
    }

    @Override
    public void render(ControlColumnBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // The pop at the end keeps the column's pose out of the next block entity drawn.
        poseStack.pushPose();
        // Zero offsets keep the model centred on its own block, with no shift along any axis.
        FixedControllerRenderTransform.apply(poseStack,
                blockEntity.getBlockState().getValue(ControlColumnBlock.FACING), 0.0, 0.0, 0.0);
        // The model is shared by every column, so the angles are set again for each one.
        model.setAngles(blockEntity.animatedBone11(partialTick), blockEntity.animatedBone2(partialTick));
        // The model chooses the render layer for its texture, and the packed light and overlay
        // pass through unchanged.
        model.renderToBuffer(poseStack, buffer.getBuffer(model.renderType(ControlColumnModel.TEXTURE)),
                packedLight, packedOverlay);
        poseStack.popPose();
    }
}
