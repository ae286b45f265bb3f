/*
 * Keeps a value in [0, 1] that moves once per tick. The direction is the increase input's strength
 * minus the decrease input's strength while input is captured, plus any external direction. That
 * sum is clamped to [-1, 1] and scaled by stepRate / 20. When the axis is disabled the value
 * resets to zero and output reads 0. With resetOnDisconnect, losing capture or calling disconnect
 * zeroes the value. The setters and tick return whether state changed.
 */
package com.prirazo.controlengineering.component.controller;

import com.prirazo.controlengineering.api.device.ControllerInputSource;

/** Accumulating relative output of the controller, driven by its inputs. */
public final class RelativeAxis {

    /**
     * Each tick moves at most stepRate / 20, so at full direction the maximum rate crosses the
     * whole range in 4 ticks, and the default rate of 1 takes 20.
     */
    public static final double MAX_STEP_RATE = 5.0;
    public static final String DEFAULT_INCREASE_INPUT = RelativeAxisInput.RIGHT_TRIGGER.id();
    public static final String DEFAULT_DECREASE_INPUT = RelativeAxisInput.LEFT_TRIGGER.id();

    private double value;
    private boolean enabled;
    private boolean resetOnDisconnect;
    /**
     * Holds the capture flag from the previous tick so that tick can detect a change from captured
     * to not captured.
     */
    private boolean inputCaptured;
    private double stepRate = 1;
    private RelativeAxisInput increaseInput = RelativeAxisInput.RIGHT_TRIGGER;
    private RelativeAxisInput decreaseInput = RelativeAxisInput.LEFT_TRIGGER;

    public double value() {
        return this.value;
    }

    public boolean enabled() {
        return this.enabled;
    }

    public boolean resetOnDisconnect() {
        return this.resetOnDisconnect;
    }

    public double stepRate() {
        return this.stepRate;
    }

    public String increaseInput() {
        return this.increaseInput.id();
    }

    public String decreaseInput() {
        return this.decreaseInput.id();
    }

    public double output() {
        return this.enabled ? this.value : 0;
    }

    public boolean setEnabled(final boolean enabled) {
        if (this.enabled == enabled) return false;
        this.enabled = enabled;
        if (!enabled) reset();
        return true;
    }

    public boolean setResetOnDisconnect(final boolean resetOnDisconnect) {
        if (this.resetOnDisconnect == resetOnDisconnect) return false;
        this.resetOnDisconnect = resetOnDisconnect;
        return true;
    }

    public boolean setStepRate(final double stepRate) {
        if (!Double.isFinite(stepRate)) return false;
        // A negative rate becomes 0, which stops movement, and a rate above 5 becomes 5. NaN and
        // infinities are rejected without any change.
        final double validated = clamp(stepRate, 0, MAX_STEP_RATE);
        if (Double.compare(this.stepRate, validated) == 0) return false;
        this.stepRate = validated;
        return true;
    }

    public boolean setIncreaseInput(final String input) {
        // A null result from fromId is treated as no change.
        final RelativeAxisInput parsed = RelativeAxisInput.fromId(input);
        if (parsed == null || this.increaseInput == parsed) return false;
        this.increaseInput = parsed;
        return true;
    }

    public boolean setDecreaseInput(final String input) {
        final RelativeAxisInput parsed = RelativeAxisInput.fromId(input);
        if (parsed == null || this.decreaseInput == parsed) return false;
        this.decreaseInput = parsed;
        return true;
    }

    /**
     * Clears the capture flag so the next tick does not treat a restored value as a loss of
     * capture.
     */
    public void restoreValue(final double savedValue) {
        this.value = clamp(savedValue, 0, 1);
        this.inputCaptured = false;
    }

    public boolean disconnect() {
        this.inputCaptured = false;
        // The && short-circuits, so reset only runs when resetOnDisconnect is set, and the result
        // is true only if a non-zero value was zeroed.
        return this.resetOnDisconnect && reset();
    }

    public boolean tick(final boolean captured, final ControllerInputSource input) {
        return tick(captured, input, 0);
    }

    public boolean tick(final boolean captured, final ControllerInputSource input, final double externalDirection) {
        if (!this.enabled) {
            // Capture is still tracked while disabled, so re-enabling does not see a stale
            // transition.
            this.inputCaptured = captured;
            return reset();
        }
        // Resets only on the falling edge, captured on the previous tick and not now. Because of
        // the short-circuit, reset is evaluated only when every earlier condition holds.
        boolean changed = this.resetOnDisconnect && this.inputCaptured && !captured && reset();
        this.inputCaptured = captured;
        double direction = externalDirection;
        // The external direction applies even without capture; only the bound inputs depend on it.
        if (captured) {
            direction += this.increaseInput.strength(input) - this.decreaseInput.strength(input);
        }
        // For example, value 0.5, stepRate 1 and direction 0.8 give 0.5 + 0.8 * 1 / 20 = 0.54. A
        // combined direction of 1.6 is first clamped to 1.
        final double next = clamp(this.value + clamp(direction, -1, 1) * this.stepRate / 20.0, 0, 1);
        // Returning changed still reports a reset from the capture check when the value did not
        // otherwise move.
        if (Double.compare(this.value, next) == 0) return changed;
        this.value = next;
        return true;
    }

    private boolean reset() {
        // Returns false when the value is already zero, so callers can skip change handling.
        if (this.value == 0) return false;
        this.value = 0;
        return true;
    }

    private static double clamp(final double value, final double min, final double max) {
        return value < min ? min : Math.min(value, max);
    }
}
