/*
 * Draws the differential's input and two output half shafts, each as Create's cached half-shaft
 * partial turned toward its face and rotated about that face's axis. renderSafe fixes one render
 * time and one solid buffer for all three. renderShaft derives each angle from the speed the block
 * entity reports for that face, so shafts on one block can turn at different rates.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.prirazo.controlengineering.blockentity.PowerDifferentialBlockEntity;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;

/**
 * Renders one half shaft per face of the differential, each spinning at that face's own speed.
 */
public final class PowerDifferentialRenderer extends KineticBlockEntityRenderer<PowerDifferentialBlockEntity> {
    public PowerDifferentialRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(
        PowerDifferentialBlockEntity differential,
        float partialTicks,
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        int light,
        int overlay
    ) {
        // A single time value for all three shafts keeps them in step with each other within a
        // frame.
        float time = AnimationTickHolder.getRenderTime(differential.getLevel());
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.solid());
        renderShaft(differential, differential.inputFace(), time, poseStack, buffer, light);
        renderShaft(differential, differential.leftOutputFace(), time, poseStack, buffer, light);
        renderShaft(differential, differential.rightOutputFace(), time, poseStack, buffer, light);
    }

    private static void renderShaft(
        PowerDifferentialBlockEntity differential,
        Direction face,
        float time,
        PoseStack poseStack,
        VertexConsumer buffer,
        int light
    ) {
        Direction.Axis axis = face.getAxis();
        float offset = getRotationOffsetForPosition(differential, differential.getBlockPos(), axis);
        // Because % binds tighter than +, the modulo applies only to time times angular speed; the
        // position offset is added afterwards, and the sum, which may exceed 360 or be negative,
        // is then converted to radians.
        float rotationDegrees = time * KineticBlockEntity.convertToAngular(differential.shaftSpeed(face)) % 360.0f
            + offset;
        // Facing the partial toward the face places the half shaft on that side of the block.
        SuperByteBuffer shaft = CachedBuffers.partialFacing(AllPartialModels.SHAFT_HALF, differential.getBlockState(), face);
        kineticRotationTransform(shaft, differential, axis, rotationDegrees * Mth.DEG_TO_RAD, light)
            .renderInto(poseStack, buffer);
    }
}
