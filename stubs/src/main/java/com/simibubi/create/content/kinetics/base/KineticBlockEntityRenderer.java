// Stand-in for Create's com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.kinetics.base;

import com.mojang.blaze3d.vertex.PoseStack;

import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class KineticBlockEntityRenderer<T extends KineticBlockEntity> implements BlockEntityRenderer<T> {
    public KineticBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(T blockEntity, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay) {
        renderSafe(blockEntity, partialTicks, poseStack, bufferSource, light, overlay);
    }

    /**
     * Empty here, so nothing is drawn; Create's renderer draws the block's rotating model.
     */
    protected void renderSafe(T blockEntity, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay) {
    }

    /** Half a cog tooth (in degrees) on every other block along the axis, so meshing parts line up. */
    public static float getRotationOffsetForPosition(KineticBlockEntity blockEntity, BlockPos pos, Direction.Axis axis) {
        int sum = axis == Direction.Axis.X ? pos.getY() + pos.getZ()
                : axis == Direction.Axis.Y ? pos.getX() + pos.getZ() : pos.getX() + pos.getY();
        // Create gives large cogs 11.25 on the other positions; here those positions always get 0.
        return Math.floorMod(sum, 2) == 0 ? 22.5f : 0;
    }

    public static SuperByteBuffer kineticRotationTransform(SuperByteBuffer buffer, KineticBlockEntity blockEntity,
                                                           Direction.Axis axis, float angle, int light) {
        return buffer.light(light).rotateCentered(angle, axis);
    }
}
