/*
 * Smooths the horizontal and vertical nozzle angles, stored at indices 0 and 1, by moving each
 * halfway toward its clamped target every tick and interpolating between ticks for rendering. A
 * limit of 180 degrees, or any invalid limit, counts as unrestricted. In that case angles wrap to
 * -π..π and the delta takes the short way around.
 */
package com.prirazo.controlengineering.component.thrustcore;

/** Smoothed tracking of the visible nozzle vectoring angles. */
public final class ThrustCoreNozzleVectoring {
    public static final double CHASE_FACTOR = 0.5;

    private final double[] previous = new double[2];
    private final double[] current = new double[2];

    public void reset(double horizontal, double vertical, double horizontalLimit, double verticalLimit) {
        resetAxis(0, horizontal, horizontalLimit);
        resetAxis(1, vertical, verticalLimit);
    }

    private void resetAxis(int axis, double angle, double limit) {
        previous[axis] = current[axis] = ThrustCoreNozzleAppearance.clampAngle(angle, limit);
    }

    public void tick(double horizontal, double vertical, double horizontalLimit, double verticalLimit) {
        tickAxis(0, horizontal, horizontalLimit);
        tickAxis(1, vertical, verticalLimit);
    }

    private void tickAxis(int axis, double angle, double limit) {
        // The stored angle is wrapped and clamped again first, so a changed limit takes effect on
        // the next tick.
        previous[axis] = ThrustCoreNozzleAppearance.clampAngle(wrap(current[axis]), limit);
        double delta = ThrustCoreNozzleAppearance.clampAngle(angle, limit) - previous[axis];
        // Example: current 170° and target -170° give a raw delta of -340°, which wraps to +20°,
        // so the angle moves to 180°.
        if (unrestricted(limit)) delta = wrap(delta);
        current[axis] = previous[axis] + delta * CHASE_FACTOR;
    }

    public double value(int axis, float partialTick, double limit) {
        double t = Float.isFinite(partialTick) ? Math.clamp(partialTick, 0.0F, 1.0F) : 0.0;
        // Unrestricted angles are interpolated unwrapped and wrapped afterwards, so a step across
        // ±π does not sweep back through zero.
        if (unrestricted(limit)) {
            return wrap(previous[axis] + (current[axis] - previous[axis]) * t);
        }
        double from = ThrustCoreNozzleAppearance.clampAngle(wrap(previous[axis]), limit);
        double to = ThrustCoreNozzleAppearance.clampAngle(wrap(current[axis]), limit);
        return from + (to - from) * t;
    }

    private static boolean unrestricted(double limit) {
        return ThrustCoreNozzleAppearance.angleLimitOrDefault(limit) == ThrustCoreNozzleAppearance.DEFAULT_ANGLE_LIMIT;
    }

    /**
     * atan2 of the sine and cosine maps any angle into -π..π.
     */
    private static double wrap(double angle) {
        return Math.atan2(Math.sin(angle), Math.cos(angle));
    }
}
