/*
 * Freezes a sampler's six axes and fifteen buttons, with the buttons packed into an int bitmask,
 * together with the link flag and the relative output. When the snapshot is not linked, every axis
 * and button reads as zero or false, but relativeOutput is still stored.
 */
package com.prirazo.controlengineering.component.controller;

/** Immutable snapshot of controller axes, buttons and relative output. */
public record ControllerOutputSnapshot(double lx, double ly, double rx, double ry, double lt, double rt,
        int buttons, boolean linked, double relativeOutput) {

    public static final ControllerOutputSnapshot EMPTY = new ControllerOutputSnapshot(0, 0, 0, 0, 0, 0, 0, false, 0);

    public static ControllerOutputSnapshot capture(final ControllerInputSampler input, final boolean linked,
            final double relativeOutput) {
        int buttons = 0;
        // Bit n is set when button n is held. For example, buttons 0 and 3 held give 0b1001, which
        // is 9.
        if (linked) {
            for (int button = 0; button < 15; button++) if (input.button(button)) buttons |= 1 << button;
        }
        return new ControllerOutputSnapshot(linked ? input.axis(0) : 0, linked ? input.axis(1) : 0,
                linked ? input.axis(2) : 0, linked ? input.axis(3) : 0, linked ? input.axis(4) : 0,
                linked ? input.axis(5) : 0, buttons, linked, relativeOutput);
    }

    public double axis(final int channel) {
        return switch (channel) {
            case 0 -> lx;
            case 1 -> ly;
            case 2 -> rx;
            case 3 -> ry;
            case 4 -> lt;
            case 5 -> rt;
            default -> 0;
        };
    }

    public boolean button(final int buttonId) {
        // The range check keeps shifts within the 15 packed bits. Java masks int shift distances
        // to five bits, so without it 1 << 32 equals 1 and would read button 0.
        return buttonId >= 0 && buttonId < 15 && (this.buttons & 1 << buttonId) != 0;
    }
}
