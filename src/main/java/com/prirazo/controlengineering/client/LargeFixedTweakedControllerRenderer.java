/*
 * Draws the large controller block entity in a pose built from its facing and three per-entity
 * model offsets. It then draws the big MFD body unless hidden, and hands the screen drawing to one
 * helper. The render bounding box is built from the same facing and offsets.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.prirazo.controlengineering.block.LargeFixedTweakedControllerBlockEntity;
import com.prirazo.controlengineering.client.model.BigMfdModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.phys.AABB;

public final class LargeFixedTweakedControllerRenderer
        implements BlockEntityRenderer<LargeFixedTweakedControllerBlockEntity> {
    /**
     * One baked model serves every block entity drawn by this renderer, so its relative-axis state
     * is reset before each draw.
     */
    private final BigMfdModel model;

    public LargeFixedTweakedControllerRenderer(BlockEntityRendererProvider.Context context) {
        this.model = new BigMfdModel(context.bakeLayer(BigMfdModel.LAYER_LOCATION));
    }

    @Override
    public void render(LargeFixedTweakedControllerBlockEntity blockEntity, float partialTick,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Direction facing = blockEntity.getBlockState().getValue(LecternBlock.FACING);
        // The push here is matched by the pop at the end, keeping the facing and offset transform
        // local to this block entity.
        poseStack.pushPose();
        FixedControllerRenderTransform.apply(poseStack, facing, blockEntity.modelOffsetForRender(0),
                blockEntity.modelOffsetForRender(1), blockEntity.modelOffsetForRender(2));
        // Hiding skips only the body; the screen helper below is still called in the shifted pose.
        if (!blockEntity.hideBodyForRender()) {
            model.setRelativeAxis(blockEntity.animatedRelativeAxis(partialTick),
                    blockEntity.relativeControlEnabledForRender());
            model.renderToBuffer(poseStack, buffer.getBuffer(model.renderType(BigMfdModel.TEXTURE)),
                    packedLight, packedOverlay);
        }
        // The screen helper is always called; the screen and attitude flags are passed in, so it
        // decides what to draw.
        BigMfdScreenRenderer.render(blockEntity, partialTick, poseStack, buffer,
                blockEntity.screensEnabledForRender(), blockEntity.attitudeEnabledForRender());
        poseStack.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(LargeFixedTweakedControllerBlockEntity blockEntity) {
        // Mirrors the transform used in render, so the culling box moves with the offset model.
        return FixedControllerRenderTransform.bounds(blockEntity.getBlockPos(),
                blockEntity.getBlockState().getValue(LecternBlock.FACING),
                blockEntity.modelOffsetForRender(0), blockEntity.modelOffsetForRender(1),
                blockEntity.modelOffsetForRender(2));
    }
}
