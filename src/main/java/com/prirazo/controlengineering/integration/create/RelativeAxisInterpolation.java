/*
 * Smooths a value in the range 0 to 1 across ticks. Each tick chases the target exponentially at
 * speed 1.1, and value interpolates for the partial tick. Non-finite inputs become 0, and all
 * others are clamped to 0 to 1.
 */
package com.prirazo.controlengineering.integration.create;

import net.createmod.catnip.animation.LerpedFloat;

public final class RelativeAxisInterpolation {
    private static final double CHASE_SPEED = 1.1d;

    private final LerpedFloat value = LerpedFloat.linear();

    public void reset(double value) {
        this.value.startWithValue(sanitize(value));
    }

    public void tick(double target) {
        value.chase(sanitize(target), CHASE_SPEED, LerpedFloat.Chaser.EXP);
        value.tickChaser();
    }

    public double value(float partialTick) {
        float partial = Float.isFinite(partialTick) ? Math.clamp(partialTick, 0f, 1f) : 0f;
        return Math.clamp(value.getValue(partial), 0d, 1d);
    }

    private static double sanitize(double value) {
        return Double.isFinite(value) ? Math.clamp(value, 0d, 1d) : 0d;
    }
}
