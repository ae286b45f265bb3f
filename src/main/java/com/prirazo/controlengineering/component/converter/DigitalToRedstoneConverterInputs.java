/*
 * Holds 8 output channels, each with an optional boolean and an optional real value, inside one
 * immutable Frame that is swapped atomically. Readers therefore always see a whole snapshot. Each
 * publisher passes the generation it read earlier. clear deactivates the frame and bumps the
 * generation, so later publishes carrying an older generation are dropped. After a clear, activate
 * must run before publishes take effect again. Publishing a value equal to the stored one keeps
 * the same Snapshot instance.
 */
package com.prirazo.controlengineering.component.converter;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

public final class DigitalToRedstoneConverterInputs {
    public static final int CHANNEL_COUNT = 8;

    /**
     * The initial frame is inactive, at generation 0, with every channel empty.
     */
    private final AtomicReference<Frame> frame = new AtomicReference<>(new Frame(false, 0L, Snapshot.EMPTY));

    public void activate() {
        // Activation keeps the generation and snapshot, so callers' generations stay valid, and a
        // frame that is already active is returned as is.
        frame.updateAndGet(current -> current.active
                ? current
                : new Frame(true, current.generation, current.snapshot));
    }

    public void clear() {
        // Because the generation increments, any publish holding the old value stays a no-op even
        // after a later activate.
        frame.updateAndGet(current -> new Frame(false, current.generation + 1L, Snapshot.EMPTY));
    }

    public Snapshot snapshot() {
        return frame.get().snapshot;
    }

    public long generation() {
        return frame.get().generation;
    }

    public void publishBoolean(int channel, boolean value, long generation) {
        // Channels are 1-based, and validation runs before the update, so a bad channel throws
        // without touching any state.
        int index = checkedChannel(channel) - 1;
        frame.updateAndGet(current -> {
            // updateAndGet may rerun this function under contention, so it must remain free of
            // side effects.
            if (!current.active || current.generation != generation) {
                return current;
            }
            Channel previous = current.snapshot.channels[index];
            if (previous.hasBoolean && previous.booleanValue == value) {
                return current;
            }
            // The array is cloned rather than written in place, so snapshots already handed out
            // keep their values; Channel is an immutable record.
            Channel[] next = current.snapshot.channels.clone();
            // The real half of the channel is carried over unchanged.
            next[index] = new Channel(true, value, previous.hasReal, previous.realValue);
            return new Frame(true, generation, new Snapshot(next));
        });
    }

    public void publishReal(int channel, double value, long generation) {
        int index = checkedChannel(channel) - 1;
        frame.updateAndGet(current -> {
            if (!current.active || current.generation != generation) {
                return current;
            }
            Channel previous = current.snapshot.channels[index];
            // Double.compare treats NaN as equal to NaN but tells 0.0 from -0.0, so publishing
            // -0.0 over 0.0 builds a new snapshot.
            if (previous.hasReal && Double.compare(previous.realValue, value) == 0) {
                return current;
            }
            Channel[] next = current.snapshot.channels.clone();
            next[index] = new Channel(previous.hasBoolean, previous.booleanValue, true, value);
            return new Frame(true, generation, new Snapshot(next));
        });
    }

    /**
     * For example, channel 3 gives out_boolean_3, and an out-of-range channel throws.
     */
    public static String booleanPortName(int channel) {
        return "out_boolean_" + checkedChannel(channel);
    }

    public static String realPortName(int channel) {
        return "out_real_" + checkedChannel(channel);
    }

    private static int checkedChannel(int channel) {
        if (channel < 1 || channel > CHANNEL_COUNT) {
            throw new IllegalArgumentException("DR converter output channel must be between 1 and 8");
        }
        return channel;
    }

    private record Frame(boolean active, long generation, Snapshot snapshot) {
    }

    /**
     * hasBoolean and hasReal record whether that half has been published since the last clear. In
     * the empty state the value fields hold false and 0.0.
     */
    public record Channel(boolean hasBoolean, boolean booleanValue, boolean hasReal, double realValue) {
        private static final Channel EMPTY = new Channel(false, false, false, 0.0);
    }

    public static final class Snapshot {
        private static final Snapshot EMPTY = empty();

        private final Channel[] channels;

        /**
         * The array is stored without copying; the only callers pass freshly built arrays.
         */
        private Snapshot(Channel[] channels) {
            this.channels = channels;
        }

        public Channel channel(int channel) {
            return channels[checkedChannel(channel) - 1];
        }

        private static Snapshot empty() {
            Channel[] channels = new Channel[CHANNEL_COUNT];
            Arrays.fill(channels, Channel.EMPTY);
            return new Snapshot(channels);
        }
    }
}
