/*
 * Chases a nozzle pose in 0..1 from thrust by advancing an internal travel value once per tick and
 * interpolating between the last two poses for rendering. Below the afterburner point, travel
 * targets thrust / (0.8 * point), capped at 1. At or above the point it targets 2, which mirrors
 * back to pose 0. reset jumps straight to the target without chasing.
 */
package com.prirazo.controlengineering.component.thrustcore;

/** Nozzle pose state that chases a target derived from thrust. */
public final class ThrustCoreNozzleMotion {
    public static final double DEFAULT_AFTERBURNER_POINT = 10.0;
    public static final double CHASE_FACTOR = 0.5;
    public static final double MAX_PROGRESS_PER_SECOND = 2.0 / 3.0;

    /**
     * 2/3 per second spread over 20 ticks is about 0.0333 per tick.
     */
    private static final double MAX_STEP = MAX_PROGRESS_PER_SECOND / 20.0;
    public static final double SETTLE_EPSILON = 1.0e-4;

    private double previous;
    private double current;
    /**
     * 0..1 maps directly to the pose; 1..2 mirrors it back toward 0, which is
     * the range used at or above the afterburner point.
     */
    private double travel;

    public static boolean validAfterburnerPoint(double value) {
        return Double.isFinite(value) && value > 0.0;
    }

    public static double sanitizeAfterburnerPoint(double value) {
        return validAfterburnerPoint(value) ? value : DEFAULT_AFTERBURNER_POINT;
    }

    public static double target(double thrust, double afterburnerPoint) {
        return pose(targetTravel(thrust, afterburnerPoint));
    }

    private static double targetTravel(double thrust, double afterburnerPoint) {
        double magnitude = Math.abs(ThrustCoreState.finiteOrZero(thrust));
        double point = sanitizeAfterburnerPoint(afterburnerPoint);
        double ratio = magnitude / point;
        // Example: with point 10, thrust 4 gives 4 / 10 / 0.8 = 0.5, and thrust 8 and 9.9 both
        // reach 1.
        return magnitude >= point ? 2.0 : Math.min(1.0, ratio / 0.8);
    }

    private static double pose(double travel) {
        return travel <= 1.0 ? travel : 2.0 - travel;
    }

    public void reset(double thrust, double afterburnerPoint) {
        travel = targetTravel(thrust, afterburnerPoint);
        previous = current = pose(travel);
    }

    public void tick(double thrust, double afterburnerPoint) {
        previous = current;
        double target = targetTravel(thrust, afterburnerPoint);
        // Moving between the two travel ranges passes through 1 first.
        if (travel < 1.0 && target > 1.0 || travel > 1.0 && target < 1.0) {
            target = 1.0;
        }
        double difference = target - travel;
        // The step is half the gap, limited to about 0.0333. From 0 toward target 2, the target is
        // first cut to 1, so travel rises 0.0333 per tick. Once the gap is under about 0.0667, it
        // halves the remaining gap each tick.
        double step = Math.max(-MAX_STEP, Math.min(MAX_STEP, difference * CHASE_FACTOR));
        double next = travel + step;
        // Snapping once the next value is within 1e-4 lets travel land exactly on the target
        // instead of halving forever.
        travel = Math.abs(target - next) < SETTLE_EPSILON
                && Math.abs(difference) <= MAX_STEP
                ? target : next;
        current = pose(travel);
    }

    public double value(float partialTick) {
        double t = Float.isFinite(partialTick) ? Math.max(0.0F, Math.min(1.0F, partialTick)) : 0.0;
        return previous + (current - previous) * t;
    }

    /**
     * True only when both the previous and current pose are exactly 0, which the snap in tick
     * makes reachable.
     */
    public boolean fullyExpanded() {
        return previous == 0.0 && current == 0.0;
    }
}
