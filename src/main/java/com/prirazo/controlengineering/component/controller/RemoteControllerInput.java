/*
 * Holds the latest axis and button arrays received for a remotely driven controller and serves
 * them as a ControllerInputSource. Each receive call stamps its data with a tick. refresh must
 * then be called with the current tick before reading. If axes are stale or were never received,
 * refresh clears everything; if only the buttons are stale, it releases just the buttons.
 */
package com.prirazo.controlengineering.component.controller;

import com.prirazo.controlengineering.api.device.ControllerInputSource;

import java.util.Arrays;

public final class RemoteControllerInput implements ControllerInputSource {
    /**
     * Data counts as stale once 10 or more ticks have passed since it arrived.
     */
    private static final long TIMEOUT_TICKS = 10L;

    private final double[] axes = new double[6];
    private final boolean[] buttons = new boolean[15];
    private boolean receivedAxes;
    private long lastAxisTick;
    private long lastButtonTick;

    public void receiveAxes(float[] values, long tick) {
        // An array of the wrong length is ignored entirely, keeping the previous values and tick.
        if (values == null || values.length != axes.length) {
            return;
        }
        for (int index = 0; index < axes.length; index++) {
            double value = values[index];
            // The first four axes clamp to -1..1 and the last two to 0..1, while non-finite values
            // become 0. For example, -0.3 at index 5 becomes 0.0.
            axes[index] = Double.isFinite(value)
                    ? Math.max(index < 4 ? -1.0 : 0.0, Math.min(value, 1.0))
                    : 0.0;
        }
        lastAxisTick = tick;
        receivedAxes = true;
    }

    public void receiveButtons(boolean[] values, long tick) {
        if (values == null || values.length != buttons.length) {
            return;
        }
        System.arraycopy(values, 0, buttons, 0, buttons.length);
        lastButtonTick = tick;
    }

    public boolean refresh(long tick) {
        // Buttons alone never make the input live: it stays inactive until axes arrive after a
        // clear.
        if (!receivedAxes || expired(tick, lastAxisTick)) {
            clear();
            return false;
        }
        if (expired(tick, lastButtonTick)) {
            Arrays.fill(buttons, false);
        }
        return true;
    }

    public void clear() {
        receivedAxes = false;
        Arrays.fill(axes, 0.0);
        Arrays.fill(buttons, false);
    }

    private static boolean expired(long tick, long lastTick) {
        // Example: with a last tick of 100, tick 109 is fresh and tick 110 is expired. A tick
        // lower than the stored one also counts as expired.
        return tick < lastTick || tick - lastTick >= TIMEOUT_TICKS;
    }

    @Override
    public double inputAxis(int index) {
        // Valid indexes are 0..5 for axes and 0..14 for buttons; anything else throws
        // ArrayIndexOutOfBoundsException.
        return axes[index];
    }

    @Override
    public boolean inputButton(int index) {
        return buttons[index];
    }
}
