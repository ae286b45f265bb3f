/*
 * Keeps the most recent ControllerOutputSnapshot in a volatile field, so a reader on another
 * thread sees a fully built snapshot. publish replaces it as a whole, and clear restores EMPTY.
 */
package com.prirazo.controlengineering.component.controller;

/** Latest published output snapshot; reads are immutable and lock-free. */
public final class ControllerOutputState {

    private volatile ControllerOutputSnapshot snapshot = ControllerOutputSnapshot.EMPTY;

    public ControllerOutputSnapshot snapshot() {
        return this.snapshot;
    }

    public void publish(final ControllerInputSampler input, final boolean linked, final double relativeOutput) {
        this.snapshot = ControllerOutputSnapshot.capture(input, linked, relativeOutput);
    }

    public void clear() {
        this.snapshot = ControllerOutputSnapshot.EMPTY;
    }
}
