package com.prirazo.controlengineering.component.thrustcore.sound;

/**
 * Smoothing and propagation curves; invalid inputs collapse to neutral pitch
 * or silence.
 */
public final class ThrustCoreAcoustics {
    private ThrustCoreAcoustics() {}

    /** One-pole smoothing over a 50 ms step; a non-positive time constant snaps to the target. */
    public static double smooth(double current, double target, double seconds) {
        // This is the factor 1 - e^(-0.05/τ), and expm1 keeps it accurate for large τ. For τ =
        // 0.05 s, one step covers about 63% of the gap.
        return seconds > 0 ? current + (target - current) * -Math.expm1(-0.05 / seconds)
                : target;
    }

    static double smoothstep(double value) {
        double t = Math.clamp(value, 0, 1);
        return t * t * (3 - 2 * t);
    }

    /** Radial speeds are clamped and the near field is neutral, keeping the pitch ratio bounded. */
    public static double doppler(double distance, double sourceRadial, double listenerRadial,
                                 double speedOfSound) {
        // Anything under half a block, and any non-finite value, returns a neutral ratio.
        if (distance < 0.5 || !Double.isFinite(distance)
                || !Double.isFinite(speedOfSound) || speedOfSound <= 0
                || !Double.isFinite(sourceRadial) || !Double.isFinite(listenerRadial)) {
            return 1;
        }
        // Clamping both speeds to 75% of the sound speed keeps the denominator at least a quarter
        // of that speed. The final clamp then holds pitch within 0.5 to 2.
        double limit = speedOfSound * 0.75;
        sourceRadial = Math.clamp(sourceRadial, -limit, limit);
        listenerRadial = Math.clamp(listenerRadial, -limit, limit);
        return Math.clamp((speedOfSound - listenerRadial) / (speedOfSound - sourceRadial),
                0.5, 2.0);
    }

    /** Inverse-square-shaped loss with a twenty-percent fade before the hard range cutoff. */
    public static double distanceGain(double distance, double range, double scale) {
        if (!Double.isFinite(distance) || distance < 0 || distance >= range
                || !Double.isFinite(range) || !Double.isFinite(scale) || scale <= 0) {
            return 0;
        }
        double ratio = distance / scale;
        // The fade is full until the last 20% of range. With range 1024, gain starts fading at
        // 819.2 blocks and reaches zero at 1024.
        double fade = smoothstep((range - distance) / (range * 0.20));
        // At distance == scale, and before the fade, the gain is 1/(1+1) = 0.5.
        return fade / (1 + ratio * ratio);
    }
}
