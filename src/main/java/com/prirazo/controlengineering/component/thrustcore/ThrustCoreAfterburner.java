/*
 * Keeps an integer fade phase that ramps up while afterburning and down otherwise, and
 * interpolates between the last two phases for rendering. tick is meant to be called once per game
 * tick and value once per frame.
 */
package com.prirazo.controlengineering.component.thrustcore;

/** Saturating visual fade state for thrust beyond the afterburner point. */
public final class ThrustCoreAfterburner {
    public static final int FADE_IN_TICKS = 80;
    public static final int FADE_OUT_TICKS = 40;

    /**
     * 80 * 40 = 3200, so a fade-in step is 3200 / 80 = 40 and a fade-out step is 3200 / 40 = 80,
     * and both divisions are exact.
     */
    private static final int FULL_PHASE = FADE_IN_TICKS * FADE_OUT_TICKS;

    private int previousPhase;
    private int phase;

    public static boolean aboveThreshold(double thrust, double afterburnerPoint) {
        return Math.abs(ThrustCoreState.finiteOrZero(thrust))
                > ThrustCoreNozzleMotion.sanitizeAfterburnerPoint(afterburnerPoint);
    }

    public void reset() {
        phase = 0;
        previousPhase = 0;
    }

    public void tick(boolean afterburning) {
        previousPhase = phase;
        phase = afterburning
                ? Math.min(FULL_PHASE, phase + FULL_PHASE / FADE_IN_TICKS)
                : Math.max(0, phase - FULL_PHASE / FADE_OUT_TICKS);
    }

    public double value(float partialTick) {
        double partial = Float.isFinite(partialTick) ? Math.clamp(partialTick, 0.0F, 1.0F) : 0.0;
        return (previousPhase + (phase - previousPhase) * partial) / (double) FULL_PHASE;
    }
}
