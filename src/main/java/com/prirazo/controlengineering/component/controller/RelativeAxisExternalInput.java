/*
 * Holds one latest direction command in [-1, 1], tagged by whether a port or redstone set it, and
 * direction reads it without locking. clearRedstoneInput neutralizes only a command that came from
 * redstone and leaves a port command in place. Non-finite directions are ignored.
 */
package com.prirazo.controlengineering.component.controller;

import java.util.concurrent.atomic.AtomicReference;

/** Thread-safe latest direction command for the relative output. */
public final class RelativeAxisExternalInput {

    private record Command(double direction, boolean fromPort) {}

    private static final Command NEUTRAL = new Command(0, false);
    private final AtomicReference<Command> latest = new AtomicReference<>(NEUTRAL);

    public double direction() {
        return this.latest.get().direction();
    }

    public void setPortInput(final double direction) {
        if (Double.isFinite(direction)) publish(Math.clamp(direction, -1, 1), true);
    }

    public void setRedstoneInput(final double direction) {
        if (Double.isFinite(direction)) publish(Math.clamp(direction, -1, 1), false);
    }

    public void clearRedstoneInput() {
        this.latest.getAndUpdate(current -> current.fromPort() ? current : NEUTRAL);
    }

    private void publish(final double direction, final boolean fromPort) {
        // Keeps the existing instance when both fields already match, so no new Command is built.
        // getAndUpdate may rerun the lambda under contention, so the lambda must stay free of side
        // effects.
        this.latest.getAndUpdate(current -> current.direction() == direction && current.fromPort() == fromPort
                ? current : new Command(direction, fromPort));
    }
}
