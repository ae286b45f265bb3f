/*
 * Draws the fixed controller block entity in a pose built from its facing and three per-entity
 * model offsets. It then draws the body model unless hidden, and the screen overlays only when
 * their flags are set. The render bounding box is built from the same facing and offsets, so
 * culling follows the drawn position.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.prirazo.controlengineering.block.FixedTweakedControllerBlockEntity;
import com.prirazo.controlengineering.client.model.MfdModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.phys.AABB;

public class FixedTweakedControllerRenderer implements BlockEntityRenderer<FixedTweakedControllerBlockEntity> {
    private final MfdModel model;

    public FixedTweakedControllerRenderer(BlockEntityRendererProvider.Context context) {
        this.model = new MfdModel(context.bakeLayer(MfdModel.LAYER_LOCATION));
    }

    @Override
    public void render(FixedTweakedControllerBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Direction facing = blockEntity.getBlockState().getValue(LecternBlock.FACING);
        // Pushed here and popped at the end, so the facing and offset transform does not leak into
        // other block entities drawn with this pose stack.
        poseStack.pushPose();
        FixedControllerRenderTransform.apply(poseStack, facing, blockEntity.modelOffsetForRender(0),
                blockEntity.modelOffsetForRender(1), blockEntity.modelOffsetForRender(2));
        // Hiding skips only the body; the screens below are still drawn in the shifted pose.
        if (!blockEntity.hideBodyForRender()) {
            // The one model instance is shared by every block entity this renderer draws, so the
            // axis must be set right before each renderToBuffer call or the previous entity's axis
            // would show.
            model.setRelativeAxis(blockEntity.animatedRelativeAxis(partialTick),
                    blockEntity.relativeControlEnabledForRender());
            model.renderToBuffer(poseStack, buffer.getBuffer(model.renderType(MfdModel.TEXTURE)),
                    packedLight, packedOverlay);
        }
        if (blockEntity.screensEnabledForRender()) {
            TwsScreenRenderer.render(poseStack, buffer);
            StoresScreenRenderer.render(poseStack, buffer, packedLight);
            CompassScreenRenderer.render(blockEntity, partialTick, poseStack, buffer);
        }
        // The attitude screen has its own flag, independent of the other three screens.
        if (blockEntity.attitudeEnabledForRender()) {
            AttitudeScreenRenderer.render(blockEntity, partialTick, poseStack, buffer);
        }
        poseStack.popPose();
    }

    /**
     * Uses the same offset indices 0 to 2 as render, so a changed offset moves the culling box and
     * the drawn model together.
     */
    @Override
    public AABB getRenderBoundingBox(FixedTweakedControllerBlockEntity blockEntity) {
        return FixedControllerRenderTransform.bounds(blockEntity.getBlockPos(),
                blockEntity.getBlockState().getValue(LecternBlock.FACING),
                blockEntity.modelOffsetForRender(0), blockEntity.modelOffsetForRender(1),
                blockEntity.modelOffsetForRender(2));
    }
}
