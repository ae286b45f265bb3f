/*
 * Collects 16 numeric input channels in a mutable array and exposes them only as immutable copies
 * through a volatile field. set and reset just change the array and mark it dirty. publish must be
 * called to make the changes visible through snapshot(), and it copies only when something
 * changed.
 */
package com.prirazo.controlengineering.component.converter;

import java.util.Arrays;

public final class DigitalToRedstoneConverterState {
    public static final int CHANNEL_COUNT = 16;

    private final double[] values = new double[CHANNEL_COUNT];
    private volatile Snapshot snapshot = Snapshot.ZERO;
    /**
     * Set when values may differ from the last published snapshot.
     */
    private boolean dirty;

    public static String channelName(int channel) {
        return "in_" + checkedChannel(channel);
    }

    private static int checkedChannel(int channel) {
        if (channel < 1 || channel > CHANNEL_COUNT) {
            throw new IllegalArgumentException("DR converter channel must be between 1 and 16");
        }
        return channel;
    }

    public Snapshot snapshot() {
        return snapshot;
    }

    public void set(int channel, double value) {
        int index = checkedChannel(channel) - 1;
        // NaN and infinity are stored as 0. Double.compare also treats a change from 0.0 to -0.0
        // as a change.
        double finiteValue = Double.isFinite(value) ? value : 0.0;
        if (Double.compare(values[index], finiteValue) != 0) {
            values[index] = finiteValue;
            dirty = true;
        }
    }

    public void reset() {
        Arrays.fill(values, 0.0);
        // Marks dirty even if every value was already zero, so the next publish always builds a
        // new snapshot.
        dirty = true;
    }

    public void publish() {
        if (dirty) {
            snapshot = new Snapshot(values);
            dirty = false;
        }
    }

    public void clear() {
        reset();
        publish();
    }

    public static final class Snapshot {
        private static final Snapshot ZERO = new Snapshot(new double[CHANNEL_COUNT]);

        private final double[] values;

        private Snapshot(double[] values) {
            // The copy means later set calls cannot alter a snapshot that was already published.
            this.values = values.clone();
        }

        public double value(int channel) {
            // Channels are 1-based: value(1) reads index 0, and out-of-range channels throw.
            return values[checkedChannel(channel) - 1];
        }
    }
}
