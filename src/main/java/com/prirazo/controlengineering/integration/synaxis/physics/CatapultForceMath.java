/*
 * Computes a tracking acceleration and force for a body following a reference motion. The
 * reference acceleration is used as feedforward, proportional corrections on distance and speed
 * error are added, the sum is clamped to a limit that grows with the peak acceleration, and the
 * result is scaled by mass. Inputs must be finite, mass positive and peak nonnegative, otherwise
 * IllegalArgumentException is thrown.
 */
package com.prirazo.controlengineering.integration.synaxis.physics;

public final class CatapultForceMath {
    public static final double POSITION_GAIN = 64.0D;
    public static final double VELOCITY_GAIN = 16.0D;
    public static final double BASE_ACCELERATION_LIMIT = 120.0D;

    private CatapultForceMath() {
    }

    public static Parameters command(
            double mass,
            double referenceDistance,
            double referenceSpeed,
            double referenceAcceleration,
            double actualDistance,
            double actualSpeed,
            double peakAcceleration) {
        requirePositive(mass, "mass");
        requireFinite(referenceDistance, "referenceDistance");
        requireFinite(referenceSpeed, "referenceSpeed");
        requireFinite(referenceAcceleration, "referenceAcceleration");
        requireFinite(actualDistance, "actualDistance");
        requireFinite(actualSpeed, "actualSpeed");
        requireFinite(peakAcceleration, "peakAcceleration");
        if (peakAcceleration < 0.0D) {
            throw new IllegalArgumentException("peakAcceleration must be nonnegative");
        }

        // The limit is the peak plus 120 and never below 120; e.g. a peak of 30 gives a range of
        // -150 to 150.
        double limit = Math.max(BASE_ACCELERATION_LIMIT, peakAcceleration + BASE_ACCELERATION_LIMIT);
        requireFinite(limit, "acceleration limit");
        // Example: reference acceleration 10, distance error 0.5 and speed error -1 give 10 + 32 -
        // 16 = 26 before clamping.
        double acceleration = referenceAcceleration
                + POSITION_GAIN * (referenceDistance - actualDistance)
                + VELOCITY_GAIN * (referenceSpeed - actualSpeed);
        // Infinite values from overflowing finite errors are clamped below; only NaN, from
        // overflowed terms of opposite sign, is rejected.
        if (Double.isNaN(acceleration)) {
            throw new IllegalArgumentException("Undefined acceleration correction");
        }
        acceleration = Math.clamp(acceleration, -limit, limit);
        double force = mass * acceleration;
        requireFinite(force, "force");
        return new Parameters(acceleration, force);
    }

    private static void requirePositive(double value, String name) {
        requireFinite(value, name);
        if (!(value > 0.0D)) {
            throw new IllegalArgumentException(name + " must be positive");
        }
    }

    private static void requireFinite(double value, String name) {
        if (!Double.isFinite(value)) {
            throw new IllegalArgumentException(name + " must be finite");
        }
    }

    public record Parameters(double acceleration, double force) {
    }
}
