/*
 * Advances two values once per tick and interpolates both per frame. One is a preheat ring that
 * steps toward an alpha proportional to thrust. The other is a phase that eases in while
 * afterburning. Afterburning starts only when the ring had already reached the preheat alpha on
 * the previous tick and thrust exceeds the afterburner point.
 */
package com.prirazo.controlengineering.component.thrustcore;

/** Two-stage preheat ring and saturating afterburner glow state. */
public final class ThrustCoreNozzleGlow {
    private static final int FADE_IN_TICKS = 20;
    private static final int FADE_OUT_TICKS = 30;
    private static final double PREHEAT_ALPHA = 0.75;
    private static final int PREHEAT_TICKS = 10;
    private static final double RING_STEP = PREHEAT_ALPHA / PREHEAT_TICKS;
    /**
     * 20 * 30 = 600, so the phase rises 30 per tick (full in 20 ticks) and falls 20 per tick
     * (empty in 30 ticks).
     */
    private static final int FULL_PHASE = FADE_IN_TICKS * FADE_OUT_TICKS;

    private int previousPhase;
    private int phase;
    private double previousRing;
    private double ring;

    public void reset() {
        previousPhase = phase = 0;
        previousRing = ring = 0.0;
    }

    public boolean tick(double thrust, double afterburnerPoint) {
        previousRing = ring;
        boolean afterburning = previousRing >= PREHEAT_ALPHA
                && ThrustCoreAfterburner.aboveThreshold(thrust, afterburnerPoint);
        double target = afterburning ? 1.0 : preheatTarget(thrust, afterburnerPoint);
        double delta = target - ring;
        // The ring moves a fixed 0.075 per tick and snaps to the target once the gap is within one
        // step, so going from 0 to 0.75 takes 10 ticks.
        ring = Math.abs(delta) <= 0.075000000001 ? target : ring + Math.copySign(RING_STEP, delta);
        previousPhase = phase;
        phase = afterburning
                ? Math.min(FULL_PHASE, phase + FADE_OUT_TICKS)
                : Math.max(0, phase - FADE_IN_TICKS);
        return afterburning;
    }

    public double value(float partialTick) {
        double p = (previousPhase + (phase - previousPhase) * partial(partialTick)) / FULL_PHASE;
        // Smoothstep 3p² - 2p³ eases the fade. For example, p = 0.5 gives 0.5 and p = 0.25 gives
        // 0.15625.
        return p * p * (3.0 - 2.0 * p);
    }

    public double ringValue(float partialTick) {
        return previousRing + (ring - previousRing) * partial(partialTick);
    }

    private static double preheatTarget(double thrust, double afterburnerPoint) {
        double magnitude = Math.abs(ThrustCoreState.finiteOrZero(thrust));
        double threshold = ThrustCoreNozzleMotion.sanitizeAfterburnerPoint(afterburnerPoint);
        // Example: thrust 5 with point 10 targets 0.375. Thrust at or beyond the point caps the
        // target at 0.75.
        return PREHEAT_ALPHA * Math.min(1.0, magnitude / threshold);
    }

    private static double partial(float partialTick) {
        return Float.isFinite(partialTick) ? Math.clamp(partialTick, 0.0F, 1.0F) : 0.0;
    }
}
