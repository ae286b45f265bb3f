/*
 * Maps a 0..100 square canvas onto one of the panel model's screens and emits coloured quads for
 * rectangles, lines, dashed lines, diamonds and circles. Each render method pushes a pose, moves
 * to a fixed screen position given in model pixels and scaled to blocks, applies that screen's
 * rotation, gives the painter a Canvas bound to the resulting matrix, and pops the pose. Canvas
 * builds every shape from four-vertex quads in canvas units and converts them to model space only
 * in vertex.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.function.Consumer;

import org.joml.Matrix4f;

/**
 * Draws 2D shapes onto the display screens of a panel model. Canvas coordinates run from 0 to
 * {@code CANVAS_SIZE} across the screen.
 */
public final class ScreenGeometryRenderer {
    /**
     * Model coordinates are in sixteenths of a block; multiplying by this turns 16 pixels into 1
     * block.
     */
    private static final float MODEL_SCALE = 1.0f / 16.0f;
    /**
     * Side and centre screens span -1.5..1.5 model pixels, so canvas 0 maps to -1.5, canvas 50 to
     * 0 and canvas 100 to 1.5.
     */
    private static final float SCREEN_MIN = -1.5f;
    private static final float SCREEN_SIZE = 3.0f;
    private static final float CANVAS_SIZE = 100.0f;

    /**
     * These offsets are in model pixels and are scaled by MODEL_SCALE in renderScreen.
     */
    private static final float SIDE_PART_Y = -16.6991f;
    private static final float SIDE_PART_Z = -1.8095f;
    private static final float CENTER_PART_Y = -12.9812f;
    private static final float CENTER_PART_Z = -2.299f;
    private static final float SCREEN_X_ROTATION = -0.1309f;

    private ScreenGeometryRenderer() {}

    /**
     * centerX is in model pixels and moves the screen sideways; the side screen gets no Z
     * rotation.
     */
    public static void renderSideScreen(PoseStack poseStack, float centerX, Consumer<Canvas> painter) {
        renderScreen(poseStack, centerX, SIDE_PART_Y, SIDE_PART_Z, 0.0f, painter);
    }

    /**
     * zRotation is in radians and spins the drawing within the tilted screen plane, because it is
     * multiplied on after the X tilt.
     */
    public static void renderCenterScreen(
        PoseStack poseStack,
        float zRotation,
        Consumer<Canvas> painter
    ) {
        renderScreen(poseStack, 0.0f, CENTER_PART_Y, CENTER_PART_Z, zRotation, painter);
    }

    /**
     * The attitude screen has no tilt and a wider span of -2..2 model pixels, so canvas 25 maps to
     * -1 pixel.
     */
    public static void renderAttitudeScreen(PoseStack poseStack, Consumer<Canvas> painter) {
        poseStack.pushPose();
        poseStack.translate(0.0f, 1.5f, 0.0f);
        poseStack.translate(0.0f, -23.0f * MODEL_SCALE, 1.0f * MODEL_SCALE);
        // The painter must draw inside accept: the Canvas holds the top pose's matrix, and that
        // pose is popped right after.
        painter.accept(new Canvas(poseStack.last().pose(), -2.0f, -2.0f, 4.0f));
        poseStack.popPose();
    }

    private static void renderScreen(
        PoseStack poseStack,
        float modelCenterX,
        float panelY,
        float panelZ,
        float zRotation,
        Consumer<Canvas> painter
    ) {
        poseStack.pushPose();
        poseStack.translate(0.0f, 1.5f, 0.0f);
        // Moves to the screen centre first so the 7.5-degree tilt pivots about the screen.
        poseStack.translate(
            modelCenterX * MODEL_SCALE,
            panelY * MODEL_SCALE,
            panelZ * MODEL_SCALE
        );
        poseStack.mulPose(Axis.XP.rotation(SCREEN_X_ROTATION));
        // A rotation multiplied later acts first on the vertices, so the Z turn happens in the
        // screen's own plane before the tilt.
        poseStack.mulPose(Axis.ZP.rotation(zRotation));
        painter.accept(new Canvas(poseStack.last().pose(), SCREEN_MIN, SCREEN_MIN, SCREEN_SIZE));
        poseStack.popPose();
    }

    /**
     * Each Canvas keeps the pose matrix it was built with and a square model-space area given by
     * its minimum corner and side length.
     */
    public static final class Canvas {
        private final Matrix4f pose;
        private final float modelMinX;
        private final float modelMinY;
        private final float modelSize;

        private Canvas(Matrix4f pose, float modelMinX, float modelMinY, float modelSize) {
            this.pose = pose;
            this.modelMinX = modelMinX;
            this.modelMinY = modelMinY;
            this.modelSize = modelSize;
        }

        public void rectangle(
            VertexConsumer buffer,
            float minX,
            float minY,
            float maxX,
            float maxY,
            float z,
            int color
        ) {
            // Corners go min/min, min/max, max/max, max/min as one quad; each vertex gets only a
            // position and a colour.
            vertex(buffer, minX, minY, z, color);
            vertex(buffer, minX, maxY, z, color);
            vertex(buffer, maxX, maxY, z, color);
            vertex(buffer, maxX, minY, z, color);
        }

        public void line(
            VertexConsumer buffer,
            float startX,
            float startY,
            float endX,
            float endY,
            float width,
            float z,
            int color
        ) {
            // The quad is the segment widened by half the width on each side along its
            // perpendicular: from (0,0) to (10,0) with width 2 the offset is (0,1) and the corners
            // are (0,-1), (10,-1), (10,1), (0,1). Segments shorter than 0.0001 draw nothing.
            float directionX = endX - startX;
            float directionY = endY - startY;
            float length = (float) Math.sqrt(directionX * directionX + directionY * directionY);
            if (length < 0.0001f) {
                return;
            }
            float normalX = -directionY / length * width * 0.5f;
            float normalY = directionX / length * width * 0.5f;
            quadrilateral(
                buffer,
                startX - normalX, startY - normalY,
                endX - normalX, endY - normalY,
                endX + normalX, endY + normalY,
                startX + normalX, startY + normalY,
                z,
                color
            );
        }

        /** Draws equally sized dash/gap portions with the supplied line width. */
        public void dashedLine(
            VertexConsumer buffer,
            float startX,
            float startY,
            float endX,
            float endY,
            float width,
            float dashLength,
            float z,
            int color
        ) {
            float directionX = endX - startX;
            float directionY = endY - startY;
            float length = (float) Math.sqrt(directionX * directionX + directionY * directionY);
            if (length < 0.0001f || dashLength < 0.0001f) {
                return;
            }
            float directionXUnit = directionX / length;
            float directionYUnit = directionY / length;
            // Each period is one dash and then an equal gap, and the last dash is cut at the
            // line's end, so length 10 with dash 4 gives dashes 0..4 and 8..10.
            float patternLength = dashLength * 2.0f;
            for (float offset = 0.0f; offset < length; offset += patternLength) {
                float dashEnd = Math.min(offset + dashLength, length);
                line(
                    buffer,
                    startX + directionXUnit * offset, startY + directionYUnit * offset,
                    startX + directionXUnit * dashEnd, startY + directionYUnit * dashEnd,
                    width,
                    z,
                    color
                );
            }
        }

        public void diamond(
            VertexConsumer buffer,
            float centerX,
            float centerY,
            float radius,
            float width,
            float z,
            int color
        ) {
            // Four separate strokes run through the top, right, bottom and left points, each one
            // widened on its own.
            line(buffer, centerX, centerY - radius, centerX + radius, centerY, width, z, color);
            line(buffer, centerX + radius, centerY, centerX, centerY + radius, width, z, color);
            line(buffer, centerX, centerY + radius, centerX - radius, centerY, width, z, color);
            line(buffer, centerX - radius, centerY, centerX, centerY - radius, width, z, color);
        }

        public void circle(
            VertexConsumer buffer,
            float centerX,
            float centerY,
            float radius,
            float width,
            int segments,
            float z,
            int color
        ) {
            // The circle is made of as many straight chords as segments: 4 gives a square with
            // corners at 0, 90, 180 and 270 degrees, and zero or fewer draws nothing.
            for (int index = 0; index < segments; index++) {
                double firstAngle = index * Math.PI * 2.0 / segments;
                double secondAngle = (index + 1) * Math.PI * 2.0 / segments;
                line(
                    buffer,
                    (float) (centerX + Math.cos(firstAngle) * radius),
                    (float) (centerY + Math.sin(firstAngle) * radius),
                    (float) (centerX + Math.cos(secondAngle) * radius),
                    (float) (centerY + Math.sin(secondAngle) * radius),
                    width,
                    z,
                    color
                );
            }
        }

        private void quadrilateral(
            VertexConsumer buffer,
            float firstX,
            float firstY,
            float secondX,
            float secondY,
            float thirdX,
            float thirdY,
            float fourthX,
            float fourthY,
            float z,
            int color
        ) {
            vertex(buffer, firstX, firstY, z, color);
            vertex(buffer, secondX, secondY, z, color);
            vertex(buffer, thirdX, thirdY, z, color);
            vertex(buffer, fourthX, fourthY, z, color);
        }

        private void vertex(VertexConsumer buffer, float canvasX, float canvasY, float z, int color) {
            // Canvas units scale linearly to model pixels and then to blocks through MODEL_SCALE,
            // and z is scaled the same way; on a side screen canvas x 100 becomes 1.5 pixels,
            // which is 0.09375 blocks.
            float modelX = modelMinX + canvasX * modelSize / CANVAS_SIZE;
            float modelY = modelMinY + canvasY * modelSize / CANVAS_SIZE;
            // The colour is read as ARGB: 0x80FF0000 gives red 255, green 0, blue 0 and alpha 128.
            buffer.addVertex(
                    pose,
                    modelX * MODEL_SCALE,
                    modelY * MODEL_SCALE,
                    z * MODEL_SCALE
                )
                .setColor(
                    (color >>> 16) & 0xff,
                    (color >>> 8) & 0xff,
                    color & 0xff,
                    color >>> 24
                );
        }
    }
}
