/*
 * Holds a thrust core's latest command (thrust, horizontal and vertical angle, plus self and
 * companion offsets) as one immutable ThrustCoreFrame in an AtomicReference, so snapshot always
 * returns a consistent set of values. Each writer replaces the whole frame through updateAndGet
 * and copies across the fields it does not change. Values are sanitised before the update:
 * non-finite numbers become zero and angles are clamped to [-π, π].
 */
package com.prirazo.controlengineering.component.thrustcore;

import java.util.concurrent.atomic.AtomicReference;

public final class ThrustCoreState {
    public enum Input { THRUST, HORIZONTAL, VERTICAL }

    private final AtomicReference<ThrustCoreFrame> frame = new AtomicReference<>(ThrustCoreFrame.ZERO);

    public ThrustCoreFrame snapshot() { return frame.get(); }

    public static double finiteOrZero(double value) {
        return Double.isFinite(value) ? value : 0;
    }

    /**
     * NaN, infinities and both zeros (0.0 and -0.0) all count as inactive.
     */
    public static boolean hasActiveThrust(double value) {
        return Double.isFinite(value) && value != 0;
    }

    /**
     * Non-finite input first becomes 0 and is then clamped, so 4.0 gives π (about 3.1416) and -5
     * gives -π.
     */
    public static double angle(double value) {
        value = finiteOrZero(value);
        return Math.max(-Math.PI, Math.min(Math.PI, value));
    }

    public void input(Input input, double value) {
        double sanitised = input == Input.THRUST ? finiteOrZero(value) : angle(value);
        frame.updateAndGet(old -> new ThrustCoreFrame(
                input == Input.THRUST ? sanitised : old.thrust(),
                input == Input.HORIZONTAL ? sanitised : old.horizontalAngle(),
                input == Input.VERTICAL ? sanitised : old.verticalAngle(),
                old.selfOffset(), old.companionOffset()));
    }

    public void vector(ThrustCoreGeometry.Vector vector) {
        // The vector is decomposed once, outside the lambda, so a retried update reuses the same
        // command; both offsets are kept.
        var command = ThrustCoreGeometry.decompose(vector);
        frame.updateAndGet(old -> new ThrustCoreFrame(
                command.thrust(), command.horizontal(), command.vertical(),
                old.selfOffset(), old.companionOffset()));
    }

    /**
     * The companion flag picks which offset gets the new axis value through withAxis; the other
     * offset is carried over unchanged.
     */
    public void offset(boolean companion, int axis, double value) {
        double sanitised = finiteOrZero(value);
        frame.updateAndGet(old -> new ThrustCoreFrame(
                old.thrust(), old.horizontalAngle(), old.verticalAngle(),
                companion ? old.selfOffset() : old.selfOffset().withAxis(axis, sanitised),
                companion ? old.companionOffset().withAxis(axis, sanitised) : old.companionOffset()));
    }

    /**
     * Only thrust and the two angles are zeroed; both offsets survive a reset.
     */
    public void resetInputs() {
        frame.updateAndGet(old -> new ThrustCoreFrame(0, 0, 0,
                old.selfOffset(), old.companionOffset()));
    }
}
