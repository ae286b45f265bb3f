/*
 * Draws the stores page as one textured square on the small controller's right side screen. render
 * takes the render type for TEXTURE and lifts the pose to the model root. It moves and tilts the
 * pose to the screen's centre, emits four corners through vertex, and pops the pose again. The
 * caller's pose stack must already be in the controller's frame. Nothing is kept between calls, so
 * each call draws the whole page.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.integration.iris.client.IrisThrustCoreBridge;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the stores page, a static texture, on the small controller's right side screen, the
 * mirror of the TWS scope on the left. Positions are in model pixels, turned into blocks by
 * MODEL_SCALE (1/16), in the pose FixedControllerRenderTransform leaves.
 */
public final class StoresScreenRenderer {
    /**
     * Handed to BigMfdScreenRenderTypes.screen, so the texture is chosen by the render type rather
     * than set per vertex.
     */
    private static final ResourceLocation TEXTURE = ControlEngineering.id("textures/entity/ui2.png");
    /**
     * Every pixel value is multiplied by this before it reaches the buffer: SCREEN_X 4.25 becomes
     * 0.265625 of a block.
     */
    private static final float MODEL_SCALE = 1.0F / 16.0F;
    /**
     * The side screen placement of ScreenGeometryRenderer: centre x opposite TWS's -4.25, the
     * shared side-screen centre and the 7.5-degree panel tilt, and a 3-pixel square.
     */
    private static final float SCREEN_X = 4.25F;
    private static final float SIDE_PART_Y = -16.6991F;
    private static final float SIDE_PART_Z = -1.8095F;
    private static final float SCREEN_X_ROTATION = -0.1309F;
    /**
     * 1.5 pixels each way from the centre, so the page is 3/16 = 0.1875 of a block across.
     */
    private static final float HALF_SIZE = 1.5F;
    /** Just in front of the screen plane (toward -z), like the TWS base layer. */
    private static final float DEPTH = -0.05F;

    private StoresScreenRenderer() {
    }

    public static void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        VertexConsumer consumer = buffer.getBuffer(BigMfdScreenRenderTypes.screen(TEXTURE));
        // Vertex colour drops to 128 while an Iris shader pack is active, as on the big MFD.
        int brightness = IrisThrustCoreBridge.shaderPackInUse() ? 128 : 255;
        // The push/pop pair keeps the screen's translation and tilt out of later draws.
        poseStack.pushPose();
        // Same 1.5-block lift to the model root as every other screen.
        poseStack.translate(0.0F, 1.5F, 0.0F);
        // Translating before the rotation makes the tilt turn about the screen's own centre. In
        // blocks this is about (0.2656, -1.0437, -0.1131) from the lifted root. Rotating first
        // would swing the square around the model root instead.
        poseStack.translate(SCREEN_X * MODEL_SCALE, SIDE_PART_Y * MODEL_SCALE, SIDE_PART_Z * MODEL_SCALE);
        poseStack.mulPose(Axis.XP.rotation(SCREEN_X_ROTATION));
        // Read after the rotation, so both the vertex positions and the normal carry the tilt.
        PoseStack.Pose pose = poseStack.last();
        // One winding around the square; v grows with y, so the texture's top is the screen's top.
        vertex(consumer, pose, -HALF_SIZE, -HALF_SIZE, 0.0F, 0.0F, brightness, packedLight);
        vertex(consumer, pose, -HALF_SIZE, HALF_SIZE, 0.0F, 1.0F, brightness, packedLight);
        vertex(consumer, pose, HALF_SIZE, HALF_SIZE, 1.0F, 1.0F, brightness, packedLight);
        vertex(consumer, pose, HALF_SIZE, -HALF_SIZE, 1.0F, 0.0F, brightness, packedLight);
        poseStack.popPose();
    }

    /**
     * Scales x and y from pixels to blocks and fixes z at DEPTH, which is -0.003125 of a block.
     * Colour is grey at the given brightness with alpha always 255. The -z normal goes through the
     * pose, so it tilts with the screen.
     */
    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float u, float v,
            int brightness, int packedLight) {
        // Unlike the big MFD's screens this page takes the block's light, like the panel it is on.
        consumer.addVertex(pose.pose(), x * MODEL_SCALE, y * MODEL_SCALE, DEPTH * MODEL_SCALE)
                .setColor(brightness, brightness, brightness, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(pose, 0.0F, 0.0F, -1.0F);
    }
}
