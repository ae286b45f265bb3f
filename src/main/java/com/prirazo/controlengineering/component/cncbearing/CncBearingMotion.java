/*
 * Advances a yaw/pitch pose by one time step, either at signed speeds or toward target angles.
 * Pose's constructor wraps both angles to [-180, 180), and speeds and steps are limited by
 * MAX_DEGREES_PER_SECOND. In angle mode CONSTANT moves at parameter degrees per second, while
 * SMOOTH closes a share of the remaining gap scaled to the step length.
 */
package com.prirazo.controlengineering.component.cncbearing;

public final class CncBearingMotion {
    public static final double MAX_DEGREES_PER_SECOND = 1145.0;
    public static final double TICKS_PER_SECOND = 20.0;
    public static final double DEFAULT_CONSTANT_PARAMETER = 90.0;
    public static final double DEFAULT_SMOOTH_PARAMETER = 0.1;
    public static final double SMOOTH_ANGLE_TOLERANCE_DEGREES = 0.0001;

    private CncBearingMotion() {
    }

    public enum Mode {
        CONSTANT,
        SMOOTH
    }

    public record Pose(double yaw, double pitch) {
        public static final Pose ZERO = new Pose(0.0, 0.0);

        public Pose {
            yaw = wrapDegrees(yaw);
            pitch = wrapDegrees(pitch);
        }
    }

    public static double defaultParameter(Mode mode) {
        return mode == Mode.SMOOTH ? DEFAULT_SMOOTH_PARAMETER : DEFAULT_CONSTANT_PARAMETER;
    }

    public static double sanitizeParameter(Mode mode, double parameter) {
        if (!Double.isFinite(parameter)) return 0.0;
        return Math.clamp(parameter, 0.0, mode == Mode.SMOOTH ? 1.0 : MAX_DEGREES_PER_SECOND);
    }

    public static double clampSpeed(double speed) {
        return Double.isFinite(speed) ? Math.clamp(speed, -MAX_DEGREES_PER_SECOND, MAX_DEGREES_PER_SECOND) : 0.0;
    }

    /**
     * Examples: 190 becomes -170, 540 becomes -180 and -180 stays; non-finite input gives 0 and
     * -0.0 becomes 0.0.
     */
    public static double wrapDegrees(double degrees) {
        if (!Double.isFinite(degrees)) return 0.0;
        double wrapped = degrees % 360.0;
        if (wrapped >= 180.0) wrapped -= 360.0;
        if (wrapped < -180.0) wrapped += 360.0;
        return wrapped == 0.0 ? 0.0 : wrapped;
    }

    public static double shortestDelta(double current, double target) {
        return wrapDegrees(wrapDegrees(target) - wrapDegrees(current));
    }

    public static Pose step(Pose current, boolean angleMode, double targetYaw, double targetPitch, double yawSpeed,
        double pitchSpeed, Mode mode, double parameter, double dtSeconds) {
        if (current == null) current = Pose.ZERO;
        double dt = Double.isFinite(dtSeconds) && dtSeconds > 0.0 ? dtSeconds : 0.0;
        // A zero, negative or non-finite step returns the pose unchanged, or ZERO when none was
        // given.
        if (dt == 0.0) return current;

        if (!angleMode) {
            return new Pose(
                current.yaw + speedIncrement(yawSpeed, dt),
                current.pitch + speedIncrement(pitchSpeed, dt));
        }

        double setting = sanitizeParameter(mode, parameter);
        double maxStep = MAX_DEGREES_PER_SECOND * dt;
        // SMOOTH closes the share setting of the gap per 1/20 s tick, compounded: alpha = 1 − (1 −
        // setting)^(20·dt). With setting 0.1 and dt 0.1, alpha = 1 − 0.9² = 0.19; settings 0 and 1
        // are handled directly.
        double alpha = mode == Mode.SMOOTH
            ? (setting == 0.0 ? 0.0 : setting == 1.0 ? 1.0
                : -Math.expm1(Math.log1p(-setting) * dt * TICKS_PER_SECOND))
            : 0.0;

        return new Pose(
            advance(current.yaw, targetYaw, mode, setting, alpha, dt, maxStep),
            advance(current.pitch, targetPitch, mode, setting, alpha, dt, maxStep));
    }

    /**
     * Example: at 90 degrees per second for 5 s the revolution period is 4 s, so 90·(5 mod 4) = 90
     * degrees is added.
     */
    private static double speedIncrement(double speed, double dt) {
        double limited = clampSpeed(speed);
        if (limited == 0.0) return 0.0;
        // Only the time left after complete revolutions contributes to the increment.
        return limited * (dt % (360.0 / Math.abs(limited)));
    }

    private static double advance(double current, double target, Mode mode, double setting, double alpha, double dt,
        double maxStep) {
        if (!Double.isFinite(target)) return current;
        double delta = shortestDelta(current, target);

        // Snaps to the target once the gap is within tolerance and reachable this step, so SMOOTH,
        // which only shrinks the gap by a share, still arrives.
        if (mode == Mode.SMOOTH && setting > 0.0
            && Math.abs(delta) <= SMOOTH_ANGLE_TOLERANCE_DEGREES && Math.abs(delta) <= maxStep) {
            return wrapDegrees(target);
        }

        // CONSTANT moves min(|delta|, setting·dt) toward the target, so it stops on it without
        // overshoot; the result is wrapped when the Pose is built.
        double proposed = mode == Mode.SMOOTH
            ? delta * alpha
            : Math.copySign(Math.min(Math.abs(delta), setting * dt), delta);
        return current + Math.clamp(proposed, -maxStep, maxStep);
    }
}
