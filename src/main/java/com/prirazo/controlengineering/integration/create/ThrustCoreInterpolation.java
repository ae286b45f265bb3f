/*
 * Smooths the thrust core's horizontal and vertical angles between ticks. Radians are normalised
 * by ThrustCoreState.angle and turned into degrees for two angular chasers, then turned back into
 * radians on read. Each tick chases both targets exponentially at speed 0.1, while reset jumps
 * straight to a value. Partial ticks are clamped to 0 to 1, and non-finite ones become 0.
 */
package com.prirazo.controlengineering.integration.create;

import com.prirazo.controlengineering.component.thrustcore.ThrustCoreState;

import net.createmod.catnip.animation.LerpedFloat;

public final class ThrustCoreInterpolation {
    private final LerpedFloat horizontal = LerpedFloat.angular();
    private final LerpedFloat vertical = LerpedFloat.angular();

    public void reset(double horizontalRadians, double verticalRadians) {
        horizontal.startWithValue(degrees(horizontalRadians));
        vertical.startWithValue(degrees(verticalRadians));
    }

    public void tick(double horizontalRadians, double verticalRadians) {
        horizontal.chase(degrees(horizontalRadians), 0.1, LerpedFloat.Chaser.EXP);
        vertical.chase(degrees(verticalRadians), 0.1, LerpedFloat.Chaser.EXP);
        horizontal.tickChaser();
        vertical.tickChaser();
    }

    public double horizontal(float partialTick) {
        return Math.toRadians(horizontal.getValue(partial(partialTick)));
    }

    public double vertical(float partialTick) {
        return Math.toRadians(vertical.getValue(partial(partialTick)));
    }

    private static double degrees(double radians) {
        return Math.toDegrees(ThrustCoreState.angle(radians));
    }

    private static float partial(float value) {
        return Float.isFinite(value) ? Math.clamp(value, 0f, 1f) : 0f;
    }
}
