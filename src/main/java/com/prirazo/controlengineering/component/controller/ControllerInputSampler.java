/*
 * Keeps six axes and fifteen buttons as the latest controller state. The sample overloads first
 * copy a recorded source, then optionally fill gaps from an immediate source. An axis that is
 * exactly 0.0 after the copy takes the immediate value clamped to [-1, 1], and each button becomes
 * recorded OR immediate. axis and button return 0.0 or false for channels out of range, and the
 * class itself serves as a ControllerInputSource for other code.
 */
package com.prirazo.controlengineering.component.controller;

import com.prirazo.controlengineering.api.device.ControllerInputSource;

import java.util.Arrays;
import java.util.function.IntPredicate;
import java.util.function.IntToDoubleFunction;

/**
 * Latest controller sample; idle recorded channels fall back to an immediate source.
 */
public final class ControllerInputSampler implements ControllerInputSource {

    private final double[] axes = new double[6];
    private final boolean[] buttons = new boolean[15];

    public void clear() {
        Arrays.fill(this.axes, 0.0);
        Arrays.fill(this.buttons, false);
    }

    /**
     * Adapts the two functional lookups into an anonymous source and wraps the recorded arrays in
     * a ControllerInputFrame, which clones them. Recorded arrays shorter than 6 axes or 15 buttons
     * make the copy throw.
     */
    public void sample(final double[] recordedAxes, final boolean[] recordedButtons,
            final IntToDoubleFunction immediateAxes, final IntPredicate immediateButtons) {
        this.sample(new ControllerInputFrame(recordedAxes, recordedButtons), new ControllerInputSource() {
            @Override
            public double inputAxis(final int channel) {
                return immediateAxes.applyAsDouble(channel);
            }

            @Override
            public boolean inputButton(final int button) {
                return immediateButtons.test(button);
            }
        });
    }

    public void sample(final ControllerInputSource recordedSource, final ControllerInputSource immediateSource) {
        this.sample(recordedSource);
        for (int i = 0; i < this.axes.length; i++) {
            // A non-zero recorded value wins and is not clamped. For example, a recorded 0.4 stays
            // 0.4, while a recorded 0.0 with an immediate 1.7 becomes 1.0.
            if (this.axes[i] != 0.0) continue;
            final double value = immediateSource.inputAxis(i);
            // Clamps the lower bound by comparison and the upper bound with Math.min, so an
            // immediate -2.5 becomes -1.0.
            this.axes[i] = value < -1.0 ? -1.0 : Math.min(value, 1.0);
        }
        for (int i = 0; i < this.buttons.length; i++) {
            this.buttons[i] = this.buttons[i] || immediateSource.inputButton(i);
        }
    }

    /**
     * Overwrites every slot, so no value from the previous sample survives.
     */
    public void sample(final ControllerInputSource source) {
        for (int i = 0; i < this.axes.length; i++) this.axes[i] = source.inputAxis(i);
        for (int i = 0; i < this.buttons.length; i++) this.buttons[i] = source.inputButton(i);
    }

    public double axis(final int channel) {
        return channel >= 0 && channel < this.axes.length ? this.axes[channel] : 0.0;
    }

    public boolean button(final int button) {
        return button >= 0 && button < this.buttons.length && this.buttons[button];
    }

    @Override
    public double inputAxis(final int channel) {
        return this.axis(channel);
    }

    @Override
    public boolean inputButton(final int button) {
        return this.button(button);
    }
}
