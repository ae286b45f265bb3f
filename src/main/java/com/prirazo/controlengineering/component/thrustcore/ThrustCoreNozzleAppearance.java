/*
 * Holds the allowed ranges and defaults for nozzle scale, stretch and vectoring angle limit. Each
 * orDefault method replaces a non-finite or out-of-range value with the default; it does not
 * clamp. clampAngle clamps a radian angle to the sanitized limit, which is given in degrees.
 */
package com.prirazo.controlengineering.component.thrustcore;

public final class ThrustCoreNozzleAppearance {
    public static final double DEFAULT_SCALE = 1.0;
    public static final double MIN_SCALE = 0.1;
    public static final double MAX_SCALE = 10.0;

    public static final double DEFAULT_STRETCH = 1.0;
    public static final double MIN_STRETCH = 0.1;
    public static final double MAX_STRETCH = 10.0;

    public static final double DEFAULT_ANGLE_LIMIT = 180.0;
    public static final double MIN_ANGLE_LIMIT = 0.0;
    public static final double MAX_ANGLE_LIMIT = 180.0;

    private ThrustCoreNozzleAppearance() {}

    public static boolean validScale(double value) {
        return Double.isFinite(value) && value >= MIN_SCALE && value <= MAX_SCALE;
    }

    public static double scaleOrDefault(double value) {
        return validScale(value) ? value : DEFAULT_SCALE;
    }

    public static boolean validStretch(double value) {
        return Double.isFinite(value) && value >= MIN_STRETCH && value <= MAX_STRETCH;
    }

    public static double stretchOrDefault(double value) {
        return validStretch(value) ? value : DEFAULT_STRETCH;
    }

    public static boolean validAngleLimit(double value) {
        return Double.isFinite(value) && value >= MIN_ANGLE_LIMIT && value <= MAX_ANGLE_LIMIT;
    }

    public static double angleLimitOrDefault(double value) {
        return validAngleLimit(value) ? value : DEFAULT_ANGLE_LIMIT;
    }

    /**
     * Example: a limit of 30 clamps 1.0 radian to about 0.5236. An invalid limit falls back to 180
     * degrees, which is ±π, and a non-finite angle becomes 0.
     */
    public static double clampAngle(double radians, double limitDegrees) {
        double limit = Math.toRadians(angleLimitOrDefault(limitDegrees));
        return Math.clamp(ThrustCoreState.finiteOrZero(radians), -limit, limit);
    }
}
