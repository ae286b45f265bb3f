/*
 * Wraps axis and button arrays as a ControllerInputSource. The constructor clones both arrays, so
 * later writes to the caller's arrays do not alter the frame. Reads do no range check, so an index
 * past either array throws.
 */
package com.prirazo.controlengineering.component.controller;

import com.prirazo.controlengineering.api.device.ControllerInputSource;

/** One sampled controller input, defensively copied. */
public final class ControllerInputFrame implements ControllerInputSource {

    private final double[] axes;
    private final boolean[] buttons;

    public ControllerInputFrame(final double[] axes, final boolean[] buttons) {
        this.axes = axes.clone();
        this.buttons = buttons.clone();
    }

    @Override
    public double inputAxis(final int channel) {
        return this.axes[channel];
    }

    @Override
    public boolean inputButton(final int button) {
        return this.buttons[button];
    }
}
