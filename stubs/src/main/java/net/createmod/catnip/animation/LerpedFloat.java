// Stand-in for Catnip's net.createmod.catnip.animation.LerpedFloat: only what control_engineering calls, written from its calls.
package net.createmod.catnip.animation;

/** A value that chases a target once per tick and interpolates between the last two ticks. */
public class LerpedFloat {
    private final boolean angular;
    private float previousValue;
    private float value;
    private float chaseTarget;
    private float chaseSpeed;
    private Chaser chaseFunction;

    protected LerpedFloat(boolean angular) {
        this.angular = angular;
    }

    public static LerpedFloat linear() {
        return new LerpedFloat(false);
    }

    public static LerpedFloat angular() {
        return new LerpedFloat(true);
    }

    public LerpedFloat startWithValue(double value) {
        float f = (float) value;
        this.previousValue = f;
        this.value = f;
        this.chaseTarget = f;
        return this;
    }

    public LerpedFloat chase(double target, double speed, Chaser function) {
        float t = (float) target;
        if (angular) {
            t = value + wrapDegrees(t - value);
        }
        this.chaseTarget = t;
        this.chaseSpeed = (float) speed;
        this.chaseFunction = function;
        return this;
    }

    public void setValue(double value) {
        this.previousValue = this.value;
        this.value = (float) value;
    }

    public void tickChaser() {
        previousValue = value;
        if (chaseFunction == null) {
            return;
        }
        // Snaps within 1/4096 here; Catnip snaps only when Mth.equal holds, a 1e-5 tolerance.
        if (Math.abs(chaseTarget - value) < 1 / 4096f) {
            value = chaseTarget;
            return;
        }
        value = (float) chaseFunction.chase(value, chaseSpeed, chaseTarget);
    }

    public float getValue() {
        return getValue(1);
    }

    public float getValue(float partialTicks) {
        return previousValue + (value - previousValue) * partialTicks;
    }

    public float getChaseTarget() {
        return chaseTarget;
    }

    /**
     * Measures against the chase target here; Catnip's settled compares the previous and current
     * values.
     */
    public boolean settled() {
        return Math.abs(chaseTarget - value) < 1 / 4096f;
    }

    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360f;
        if (wrapped >= 180f) {
            wrapped -= 360f;
        }
        if (wrapped < -180f) {
            wrapped += 360f;
        }
        return wrapped;
    }

    @FunctionalInterface
    public interface Chaser {
        Chaser IDLE = (current, speed, target) -> current;
        Chaser EXP = (current, speed, target) -> current + (target - current) * speed;
        Chaser LINEAR = (current, speed, target) -> current + Math.max(-speed, Math.min(speed, target - current));

        double chase(double current, double speed, double target);
    }
}
