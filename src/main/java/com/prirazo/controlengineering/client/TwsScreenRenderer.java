/*
 * Draws a radar scope on a side screen. A grid of 6 vertical and 5 horizontal lines is always
 * drawn. Only when the radar is active and in aircraft mode does a sweep bar move back and forth
 * and contacts get plotted. Each contact is placed by bearing across the scope and by range along
 * it. The selected target, or else the locked one, gets lock bars. mapX and mapY turn panel pixel
 * coordinates into canvas units, and one radar snapshot is read per call.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.prirazo.controlengineering.integration.firecontrol.client.StabilizedTurretRadarBridge;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;

public final class TwsScreenRenderer {
    private static final float SCREEN1_X = -4.25F;
    private static final float BASE_DEPTH = -0.05F;
    /**
     * Each layer sits at its own small offset from BASE_DEPTH, so grid, sweep, contacts and lock
     * bars never share a plane.
     */
    private static final float GRID_DEPTH = BASE_DEPTH - 0.028F;
    private static final float SWEEP_DEPTH = BASE_DEPTH - 0.034F;
    private static final float TARGET_DEPTH = BASE_DEPTH - 0.04F;
    private static final float LOCK_DEPTH = BASE_DEPTH - 0.042F;
    private static final float PLOT_CENTER_X = 238.5F;
    private static final float PLOT_CENTER_Y = 248.5F;
    private static final float RADAR_SCALE = 1.08F;
    private static final int GRID = 0xFF02FF00;
    private static final int SWEEP = 0xFF02FF00;
    private static final int TARGET = 0xFF02FF00;

    private TwsScreenRenderer() {
    }

    public static void render(PoseStack poseStack, MultiBufferSource buffer) {
        StabilizedTurretRadarBridge.Snapshot radar = StabilizedTurretRadarBridge.snapshot();
        VertexConsumer consumer = buffer.getBuffer(RenderType.debugQuads());
        ScreenGeometryRenderer.renderSideScreen(poseStack, SCREEN1_X,
                canvas -> drawScope(canvas, consumer, radar));
    }

    private static void drawScope(ScreenGeometryRenderer.Canvas canvas, VertexConsumer consumer,
                                  StabilizedTurretRadarBridge.Snapshot radar) {
        // min and max keep left < right and bottom < top whatever the sign of the mapping; the
        // plot spans panel pixels 57 to 420 across and 71 to 426 down.
        float left = Math.min(mapX(57.0F), mapX(420.0F));
        float right = Math.max(mapX(57.0F), mapX(420.0F));
        float top = Math.max(mapY(71.0F), mapY(426.0F));
        float bottom = Math.min(mapY(71.0F), mapY(426.0F));
        // Inclusive loops: columns 0 to 5 give 6 lines and rows 0 to 4 give 5 lines, each 0.8
        // units thick.
        for (int column = 0; column <= 5; ++column) {
            float x = left + (right - left) * column / 5.0F;
            canvas.rectangle(consumer, x - .4F, bottom, x + .4F, top, GRID_DEPTH, GRID);
        }
        for (int row = 0; row <= 4; ++row) {
            float y = bottom + (top - bottom) * row / 4.0F;
            canvas.rectangle(consumer, left, y - .4F, right, y + .4F, GRID_DEPTH, GRID);
        }
        if (!radar.active() || !radar.aircraftMode()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        long gameTime = minecraft.level == null ? 0L : minecraft.level.getGameTime();
        // Triangle wave over 160 ticks: phase runs from 0 to 2 and is folded back after 1, e.g.
        // tick 120 gives phase 1.5 and progress 0.5; the bar crosses in 80 ticks and returns in
        // 80.
        double sweepPhase = (gameTime % 160L) / 80.0;
        double sweepProgress = sweepPhase <= 1.0 ? sweepPhase : 2.0 - sweepPhase;
        float sweepX = mapX((float) (57.0 + sweepProgress * 363.0));
        canvas.rectangle(consumer, sweepX - 0.73333335F, bottom,
                sweepX + 0.73333335F, top, SWEEP_DEPTH, SWEEP);
        Vec3 forward = normalizedOr(radar.forward(), new Vec3(0.0, 0.0, -1.0));
        Vec3 up = normalizedOr(radar.up(), new Vec3(0.0, 1.0, 0.0));
        // Removes the part of forward that lies along up, so forward and up are at right angles
        // before right3 is taken from their cross product.
        forward = forward.subtract(up.scale(forward.dot(up)));
        forward = normalizedOr(forward, new Vec3(0.0, 0.0, -1.0));
        Vec3 right3 = normalizedOr(forward.cross(up), new Vec3(1.0, 0.0, 0.0));
        Vec3 origin = radar.origin();
        double maxRange = Math.max(1.0, radar.range());
        double maxHalfAngle = Math.max(1.0, radar.aircraftHalfAngle());
        // The selected target wins; the locked target is used only when nothing is selected.
        UUID selected = radar.selectedTarget() != null ? radar.selectedTarget() : radar.lockedTarget();
        for (StabilizedTurretRadarBridge.Contact contact : radar.contacts()) {
            Vec3 delta = contact.center().subtract(origin);
            double forwardDistance = delta.dot(forward);
            // Bearing in degrees from the sideways and forward parts of the offset; the forward
            // part is kept at least 1e-6 for atan2.
            double angle = Math.toDegrees(Math.atan2(delta.dot(right3), Math.max(1.0E-6, forwardDistance)));
            double range = delta.length();
            if (forwardDistance <= 0.0 || range > maxRange || Math.abs(angle) > maxHalfAngle) {
                // Skip contacts behind the radar, beyond its range or outside its cone.
                continue;
            }
            // Maps bearing -maxHalfAngle..+maxHalfAngle onto panel pixels 57..420, e.g. half angle
            // 30 and bearing 15 give 57 + 0.75 * 363 = 329.25.
            float panelX = (float) (57.0 + ((angle / maxHalfAngle + 1.0) * 0.5 * 363.0));
            float x = mapX(panelX);
            // Range 0 gives y = 100 - bottom and full range gives 100 - top; with these constants
            // bottom ≈ 7.4 and top ≈ 92.6, so y runs from about 92.6 down to 7.4.
            float y = 100.0F - (float) (bottom - range / maxRange * (bottom - top));
            boolean locked = selected != null && selected.equals(contact.id());
            canvas.circle(consumer, x, y, 2.5F, .8F, 20, TARGET_DEPTH, TARGET);
            if (locked) {
                drawLockBars(canvas, consumer, x, y);
            }
        }
    }

    private static float mapX(float panelPixel) {
        // Centers panel pixel 238.5 at 50, e.g. pixel 57 gives 50 - 181.5 / 474 * 108 ≈ 8.65 and
        // pixel 420 about 91.35.
        return 50.0F + (panelPixel - PLOT_CENTER_X) / 474.0F * 100.0F * RADAR_SCALE;
    }

    private static float mapY(float panelPixel) {
        return 50.0F + (panelPixel - PLOT_CENTER_Y) / 450.0F * 100.0F * RADAR_SCALE;
    }

    private static Vec3 normalizedOr(Vec3 value, Vec3 fallback) {
        // Falls back when the vector is null or its squared length is at most 1e-8, which avoids
        // normalizing a near-zero vector.
        return value != null && value.lengthSqr() > 1.0E-8 ? value.normalize() : fallback;
    }

    private static void drawLockBars(ScreenGeometryRenderer.Canvas canvas, VertexConsumer consumer,
                                     float centerX, float centerY) {
        // Two bars 1.2 wide and about 7.33 tall, centered about 4.67 units to the left and right
        // of the contact.
        float gap = 4.6666665F;
        float height = 3.6666667F;
        canvas.rectangle(consumer, centerX - gap - .6F, centerY - height,
                centerX - gap + .6F, centerY + height, LOCK_DEPTH, TARGET);
        canvas.rectangle(consumer, centerX + gap - .6F, centerY - height,
                centerX + gap + .6F, centerY + height, LOCK_DEPTH, TARGET);
    }
}
