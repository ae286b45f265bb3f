/*
 * Draws an attitude display for a fixed controller: a pitch ladder that moves and rotates with the
 * carrying body's attitude, clipped to a 100 by 100 view, and a fixed cue drawn over it without
 * transformation. Both layouts are loaded once from JSON resources, each load being given a
 * supplier of an empty layout. render resolves the attitude, builds a transform from ladder source
 * coordinates into the view, and draws both layouts on the attitude screen's canvas with one
 * debug-quad buffer.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.prirazo.controlengineering.blockentity.controller.AbstractFixedControllerBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

public final class AttitudeScreenRenderer {
    private static final float SOURCE_CENTER_X = 50.0F;
    private static final float SOURCE_CENTER_Y = 500.0F;
    private static final float VIEW_CENTER = 50.0F;
    private static final float VIEW_SIZE = 100.0F;
    /**
     * Ladder source units moved per degree of pitch.
     */
    private static final float SOURCE_UNITS_PER_PITCH_DEGREE = 5.0F;
    private static final float LADDER_DEPTH = -0.05F;
    private static final float FIXED_CUE_DEPTH = -0.055F;

    private static final ScreenLayout LADDER = ScreenLayoutJsonLoader.loadStrokeLayout(
            "/assets/control_engineering/screen_layouts/attitudeui.json",
            VIEW_SIZE,
            1000.0F,
            () -> ScreenLayout.builder().build());

    private static final ScreenLayout FIXED_CUE = ScreenLayoutJsonLoader.load(
            "/assets/control_engineering/screen_layouts/attitudeddiui.json",
            () -> ScreenLayout.builder().build());

    private AttitudeScreenRenderer() {
    }

    public static void render(
            AbstractFixedControllerBlockEntity blockEntity,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer
    ) {
        AircraftAttitude attitude = AircraftAttitude.resolve(blockEntity, partialTick);
        float roll = (float) attitude.rollRadians();
        float cosine = (float) Math.cos(roll);
        float sine = (float) Math.sin(roll);
        // Pitch is turned into a vertical shift of the ladder; 2 degrees give an offset of 10.
        float pitchOffset = (float) attitude.pitchDegrees() * SOURCE_UNITS_PER_PITCH_DEGREE;

        VertexConsumer consumer = buffer.getBuffer(RenderType.debugQuads());
        // Moves the source point so (50, 500) is the origin, shifts it by the pitch offset,
        // rotates it by roll and recentres it at (50, 50). With pitch 2 degrees and no roll,
        // source (50, 490) lands at the view centre.
        ScreenLayout.CoordinateTransform transform = (sourceX, sourceY) -> {
            float localX = sourceX - SOURCE_CENTER_X;
            float localY = sourceY - SOURCE_CENTER_Y + pitchOffset;
            return new ScreenLayout.Point(
                    VIEW_CENTER + cosine * localX - sine * localY,
                    VIEW_CENTER + sine * localX + cosine * localY);
        };

        ScreenGeometryRenderer.renderAttitudeScreen(poseStack, canvas -> {
            // Only the ladder is transformed and clipped to the view square; it is drawn first, at
            // its own depth.
            LADDER.renderStrokesTransformedClipped(
                    canvas, consumer, LADDER_DEPTH, transform, 0.0F, 0.0F, VIEW_SIZE, VIEW_SIZE);
            FIXED_CUE.render(canvas, consumer, FIXED_CUE_DEPTH);
        });
    }
}
