/*
 * Gathers control inputs for a pan/tilt bearing from several publishers into one atomically
 * swapped frame, which drain hands to the consumer and resets to idle. Every publish carries a
 * generation and is ignored unless the state is active with that same generation. Deactivate
 * increments the generation, so holders of an older one can no longer change anything. Assemble
 * and fire levels are kept per source as bitmasks, so each stays high while any source holds it. A
 * separate volatile slot keeps the last telemetry sample, tagged with its generation.
 */
package com.prirazo.controlengineering.component.cncbearing;

import java.util.concurrent.atomic.AtomicReference;

public final class CncBearingPlantState {
    public enum Command { NONE, ASSEMBLE, DISASSEMBLE }
    public enum Source { PLANT, WIRED_REDSTONE, WIRELESS_REDSTONE }

    public record Inputs(
            boolean hasPanTarget,
            double panTarget,
            boolean hasTiltTarget,
            double tiltTarget,
            Command command,
            boolean hasAssemblyEnable,
            boolean assemblyEnabled,
            boolean firePowered,
            boolean fireRequested) {
        /**
         * drain compares the stored inputs to this instance by reference, so idle frames must hold
         * exactly this object to be left untouched.
         */
        public static final Inputs EMPTY = new Inputs(false, 0.0, false, 0.0, Command.NONE, false, false, false, false);
        /**
         * Idle value while some fire source is still high: firePowered survives a drain, but
         * fireRequested is cleared so one rising edge gives one request.
         */
        private static final Inputs FIRE_POWERED_ONLY = new Inputs(false, 0.0, false, 0.0,
                Command.NONE, false, false, true, false);

        public Inputs(boolean hasPanTarget, double panTarget,
                boolean hasTiltTarget, double tiltTarget, Command command) {
            this(hasPanTarget, panTarget, hasTiltTarget, tiltTarget, command, false, false, false, false);
        }

        public Inputs(boolean hasPanTarget, double panTarget,
                boolean hasTiltTarget, double tiltTarget) {
            this(hasPanTarget, panTarget, hasTiltTarget, tiltTarget, Command.NONE);
        }
    }

    public record Sample(double panAngle, double tiltAngle, double panSpeed, double tiltSpeed, boolean connected) {
        public static final Sample DISCONNECTED = new Sample(0.0, 0.0, 0.0, 0.0, false);

        /**
         * Non-finite values become 0; a disconnected sample keeps its angles but always reports
         * zero speed.
         */
        public Sample {
            panAngle = finiteOrZero(panAngle);
            tiltAngle = finiteOrZero(tiltAngle);
            panSpeed = connected ? finiteOrZero(panSpeed) : 0.0;
            tiltSpeed = connected ? finiteOrZero(tiltSpeed) : 0.0;
        }
    }

    /**
     * assembleHigh and fireHigh are bitmasks indexed by Source ordinal; disassembleHigh is the
     * last disassemble level, used for edge detection.
     */
    private record Frame(boolean active, long generation, Inputs inputs, int assembleHigh,
            int fireHigh, boolean disassembleHigh) {}

    private record Telemetry(long generation, Sample sample) {}

    /**
     * Starts inactive at generation 0, so every publish is dropped until activate is called.
     */
    private final AtomicReference<Frame> frame = new AtomicReference<>(empty(false, 0L));
    private volatile Telemetry telemetry = new Telemetry(0L, Sample.DISCONNECTED);

    public void activate() {
        // Re-activating an active frame keeps its pending inputs; an inactive one restarts empty
        // under the same generation.
        frame.updateAndGet(current -> current.active ? current : empty(true, current.generation));
    }

    public void deactivate() {
        // The generation increments even when already inactive, and all pending inputs and held
        // levels are discarded.
        Frame inactive = frame.updateAndGet(current -> empty(false, current.generation + 1L));
        // Telemetry is reset under the new generation, so sample() for the old one returns
        // DISCONNECTED.
        telemetry = new Telemetry(inactive.generation, Sample.DISCONNECTED);
    }

    public long generation() {
        return frame.get().generation;
    }

    public boolean isActive(long generation) {
        Frame current = frame.get();
        return current.active && current.generation == generation;
    }

    public void publishPanTarget(double value, long generation) {
        publish(value, generation, true);
    }

    public void publishTiltTarget(double value, long generation) {
        publish(value, generation, false);
    }

    public void publishAssemble(boolean value, long generation) {
        publishAssemble(Source.PLANT, value, generation);
    }

    public void publishFire(boolean value, long generation) {
        publishFire(Source.PLANT, value, generation);
    }

    public void publishAssemble(Source source, boolean value, long generation) {
        // One bit per source, e.g. WIRED_REDSTONE (ordinal 1) gives 0b010.
        int mask = 1 << source.ordinal();
        frame.updateAndGet(current -> {
            if (!current.active || current.generation != generation) return current;
            int next = value ? current.assembleHigh | mask : current.assembleHigh & ~mask;
            if (next == current.assembleHigh) return current;
            // Inputs are rewritten only when the combined level crosses between zero and non-zero;
            // e.g. 0b001 plus wired gives 0b011, still high, so only the mask changes.
            if ((next != 0) == (current.assembleHigh != 0)) {
                return new Frame(true, generation, current.inputs, next, current.fireHigh,
                        current.disassembleHigh);
            }
            Inputs previous = current.inputs;
            // Any change to the combined level marks the enable as present and sets it to whether
            // any source is still high.
            return new Frame(true, generation, copy(previous, previous.command, true,
                    next != 0, previous.firePowered, previous.fireRequested), next, current.fireHigh,
                    current.disassembleHigh);
        });
    }

    public void publishCommand(Command command, long generation) {
        // Null and NONE carry no request and are ignored.
        if (command == null || command == Command.NONE) return;
        frame.updateAndGet(current -> {
            if (!current.active || current.generation != generation) return current;
            Inputs previous = current.inputs;
            // DISASSEMBLE wins: once pending, a later ASSEMBLE cannot replace it before the next
            // drain.
            Command next = previous.command == Command.DISASSEMBLE || command == Command.DISASSEMBLE
                    ? Command.DISASSEMBLE : Command.ASSEMBLE;
            return new Frame(true, generation, copy(previous, next, previous.hasAssemblyEnable,
                    previous.assemblyEnabled, previous.firePowered, previous.fireRequested),
                    current.assembleHigh, current.fireHigh, current.disassembleHigh);
        });
    }

    public void publishFire(Source source, boolean value, long generation) {
        int mask = 1 << source.ordinal();
        frame.updateAndGet(current -> {
            if (!current.active || current.generation != generation) return current;
            boolean previousHigh = (current.fireHigh & mask) != 0;
            // Repeating a source's current level is a no-op.
            if (previousHigh == value) return current;
            int next = value ? current.fireHigh | mask : current.fireHigh & ~mask;
            Inputs previous = current.inputs;
            boolean powered = next != 0;
            // A request is raised only when the first source goes high; e.g. wired going high
            // while wireless is already high adds no new request.
            boolean rising = current.fireHigh == 0 && powered;
            Inputs inputs = copy(previous, previous.command, previous.hasAssemblyEnable,
                    previous.assemblyEnabled, powered,
                    previous.fireRequested || rising);
            return new Frame(true, generation, inputs, current.assembleHigh, next, current.disassembleHigh);
        });
    }

    public void publishDisassemble(boolean value, long generation) {
        frame.updateAndGet(current -> {
            // Only a rising edge queues DISASSEMBLE; a falling edge just records the level.
            if (!current.active || current.generation != generation
                    || current.disassembleHigh == value) return current;
            Inputs previous = current.inputs;
            Inputs next = value
                    ? copy(previous, Command.DISASSEMBLE, previous.hasAssemblyEnable,
                            previous.assemblyEnabled, previous.firePowered, previous.fireRequested)
                    : previous;
            return new Frame(true, generation, next, current.assembleHigh, current.fireHigh, value);
        });
    }

    /**
     * Dropping a source can end assemblyEnabled or firePowered only if no other source still holds
     * them.
     */
    public void clearSource(Source source, long generation) {
        publishAssemble(source, false, generation);
        publishFire(source, false, generation);
    }

    private void publish(double value, long generation, boolean pan) {
        // Non-finite targets are dropped rather than stored.
        if (!Double.isFinite(value)) return;
        frame.updateAndGet(current -> {
            if (!current.active || current.generation != generation) return current;
            Inputs previous = current.inputs;
            // Only the chosen target is set and flagged; every other field is copied.
            return new Frame(true, generation, pan
                    ? new Inputs(true, value, previous.hasTiltTarget, previous.tiltTarget,
                            previous.command, previous.hasAssemblyEnable, previous.assemblyEnabled,
                            previous.firePowered, previous.fireRequested)
                    : new Inputs(previous.hasPanTarget, previous.panTarget, true, value,
                            previous.command, previous.hasAssemblyEnable, previous.assemblyEnabled,
                            previous.firePowered, previous.fireRequested), current.assembleHigh,
                    current.fireHigh, current.disassembleHigh);
        });
    }

    public Inputs drain() {
        // getAndUpdate returns the frame from before the reset, so the caller gets the accumulated
        // inputs while the stored frame goes idle; level masks are kept for edge detection.
        Frame pending = frame.getAndUpdate(current -> {
            Inputs idle = current.fireHigh == 0 ? Inputs.EMPTY : Inputs.FIRE_POWERED_ONLY;
            // The reference check avoids allocating a new frame when the inputs are already idle.
            return current.inputs == idle ? current
                    : new Frame(current.active, current.generation, idle, current.assembleHigh,
                    current.fireHigh, current.disassembleHigh);
        });
        // An inactive frame yields EMPTY, though the reset above still happens.
        return pending.active ? pending.inputs : Inputs.EMPTY;
    }

    public void publishSample(double panAngle, double tiltAngle,
            double panSpeed, double tiltSpeed, boolean connected) {
        Frame current = frame.get();
        // Samples are dropped while inactive and are tagged with the generation current at publish
        // time.
        if (!current.active) return;
        telemetry = new Telemetry(current.generation,
                new Sample(panAngle, tiltAngle, panSpeed, tiltSpeed, connected));
    }

    public Sample sample(long generation) {
        Telemetry current = telemetry;
        // The sample is returned only if it was tagged with this generation and that generation is
        // still active.
        return current.generation == generation && isActive(generation)
                ? current.sample : Sample.DISCONNECTED;
    }

    private static double finiteOrZero(double value) {
        return Double.isFinite(value) ? value : 0.0;
    }

    private static Frame empty(boolean active, long generation) {
        return new Frame(active, generation, Inputs.EMPTY, 0, 0, false);
    }

    /**
     * Keeps both targets and replaces the command, enable and fire fields.
     */
    private static Inputs copy(Inputs previous, Command command, boolean hasEnable,
            boolean enabled, boolean firePowered, boolean fireRequested) {
        return new Inputs(previous.hasPanTarget, previous.panTarget, previous.hasTiltTarget,
                previous.tiltTarget, command, hasEnable, enabled, firePowered, fireRequested);
    }
}
