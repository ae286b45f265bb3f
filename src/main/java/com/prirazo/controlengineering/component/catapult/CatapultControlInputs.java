package com.prirazo.controlengineering.component.catapult;

import java.util.concurrent.atomic.AtomicReference;

/// Held input levels are published here and consumed as one pending command at a time.
///
/// Each of capture/release/launch keeps a mask of the sources currently holding it high. A rising
/// edge from any source marks that action pending; pending actions are coalesced to at most one per
/// action until [#drain] takes them. All state lives in one immutable frame, so every update is
/// atomic. Publishing is stamped with a generation so stale input cannot affect a session that was
/// deactivated since.
public final class CatapultControlInputs {
    /// Input sources; each sets its own bit in the held-level masks.
    public enum Source {
        /**
         * The ordinal is the bit position in the masks; reordering changes saved bit meanings, and
         * int masks fit at most 32 sources.
         */
        PLANT,
        WIRED_REDSTONE,
        WIRELESS_REDSTONE
    }

    private record Frame(
            boolean active,
            long generation,
            int captureHigh,
            int releaseHigh,
            int launchHigh,
            boolean capturePending,
            boolean releasePending,
            boolean launchPending
    ) {}

    /**
     * Starts inactive at generation 0, so every publish is ignored until activate.
     */
    private final AtomicReference<Frame> frame = new AtomicReference<>(empty(false, 0));

    public void activate() {
        // Activating an active frame keeps its held levels and pending actions; otherwise it
        // starts empty under the same generation.
        frame.updateAndGet(current -> current.active ? current : empty(true, current.generation));
    }

    public void deactivate() {
        // Always bumps the generation and empties the frame, even when already inactive, so every
        // generation handed out earlier becomes stale.
        frame.updateAndGet(current -> empty(false, current.generation + 1));
    }

    public long generation() {
        return frame.get().generation;
    }

    /**
     * Callers pass the value from generation() with each publish; a mismatch means that session
     * ended.
     */
    public boolean isActive(long generation) {
        var current = frame.get();
        return current.active && current.generation == generation;
    }

    /**
     * These overloads attribute input to PLANT.
     */
    public void publishCapture(boolean high, long generation) {
        publishCapture(Source.PLANT, high, generation);
    }

    public void publishRelease(boolean high, long generation) {
        publishRelease(Source.PLANT, high, generation);
    }

    public void publishLaunch(boolean high, long generation) {
        publishLaunch(Source.PLANT, high, generation);
    }

    public void publishCapture(Source source, boolean high, long generation) {
        publish(Command.CAPTURE, source, high, generation);
    }

    public void publishRelease(Source source, boolean high, long generation) {
        publish(Command.RELEASE, source, high, generation);
    }

    public void publishLaunch(Source source, boolean high, long generation) {
        publish(Command.LAUNCH, source, high, generation);
    }

    public void requestCapture() {
        request(Command.CAPTURE);
    }

    public void requestRelease() {
        request(Command.RELEASE);
    }

    public void requestLaunch() {
        request(Command.LAUNCH);
    }

    private void request(Command command) {
        // Direct requests check only that the frame is active, not a generation.
        frame.updateAndGet(current -> !current.active
                ? current
                // A direct request marks the action pending without touching any held level.
                : new Frame(
                        true,
                        current.generation,
                        current.captureHigh,
                        current.releaseHigh,
                        current.launchHigh,
                        current.capturePending || command == Command.CAPTURE,
                        current.releasePending || command == Command.RELEASE,
                        current.launchPending || command == Command.LAUNCH
                ));
    }

    /// Drops the given source's held level from all three masks; pending actions are kept.
    public void clearSource(Source source, long generation) {
        // Example: WIRED_REDSTONE has ordinal 1, so this mask clears bit 2.
        int clear = ~(1 << source.ordinal());
        frame.updateAndGet(current -> current.active && current.generation == generation
                ? new Frame(
                        true,
                        generation,
                        current.captureHigh & clear,
                        current.releaseHigh & clear,
                        current.launchHigh & clear,
                        current.capturePending,
                        current.releasePending,
                        current.launchPending
                )
                : current);
    }

    private void publish(Command command, Source source, boolean high, long generation) {
        int bit = 1 << source.ordinal();
        frame.updateAndGet(current -> {
            // Input while inactive or from an older generation is discarded.
            if (!current.active || current.generation != generation) return current;
            int previousMask = switch (command) {
                case CAPTURE -> current.captureHigh;
                case RELEASE -> current.releaseHigh;
                case LAUNCH -> current.launchHigh;
                case NONE -> 0;
            };
            boolean wasHigh = (previousMask & bit) != 0;
            // Only a change of this source's own level counts; repeating the same level does
            // nothing.
            if (wasHigh == high) return current;
            // A rising edge marks the action pending even if another source already holds it high;
            // falling edges never clear pending.
            int newMask = high ? previousMask | bit : previousMask & ~bit;
            return new Frame(
                    true,
                    generation,
                    command == Command.CAPTURE ? newMask : current.captureHigh,
                    command == Command.RELEASE ? newMask : current.releaseHigh,
                    command == Command.LAUNCH ? newMask : current.launchHigh,
                    current.capturePending || command == Command.CAPTURE && high,
                    current.releasePending || command == Command.RELEASE && high,
                    current.launchPending || command == Command.LAUNCH && high
            );
        });
    }

    /// Takes all pending actions and returns the one with the highest priority
    /// (release, then capture, then launch).
    public Command drain() {
        // All three pending flags are cleared together, so a lower-priority action pending
        // alongside is dropped, not deferred. With nothing pending the frame is left as is.
        Frame previous = frame.getAndUpdate(current -> !current.capturePending
                && !current.releasePending && !current.launchPending
                ? current
                : new Frame(current.active, current.generation, current.captureHigh, current.releaseHigh, current.launchHigh, false, false, false));
        // An inactive frame yields NONE.
        if (!previous.active) return Command.NONE;
        return previous.releasePending ? Command.RELEASE
                : previous.capturePending ? Command.CAPTURE
                : previous.launchPending ? Command.LAUNCH
                : Command.NONE;
    }

    private static Frame empty(boolean active, long generation) {
        return new Frame(active, generation, 0, 0, 0, false, false, false);
    }

    public enum Command {
        NONE,
        CAPTURE,
        RELEASE,
        LAUNCH
    }
}
