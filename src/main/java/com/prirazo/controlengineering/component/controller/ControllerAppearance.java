/*
 * Holds a mutable hide-body flag and three model offsets, each kept within MIN_OFFSET..MAX_OFFSET.
 * Each setter returns whether it changed anything, so callers can react only to real edits.
 */
package com.prirazo.controlengineering.component.controller;

/** Visual settings: body visibility and per-axis model offsets. */
public final class ControllerAppearance {

    /** Maximum absolute model offset. */
    public static final double MAX_OFFSET = 3.0;
    public static final double MIN_OFFSET = -MAX_OFFSET;

    /**
     * Indexed by axis 0 to 2; every offset starts at zero. offset() does no range check, so an
     * axis outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    private final double[] offsets = new double[3];
    private boolean hideBody;

    public boolean hideBody() {
        return this.hideBody;
    }

    public boolean setHideBody(final boolean hideBody) {
        if (this.hideBody == hideBody) return false;
        this.hideBody = hideBody;
        return true;
    }

    public double offset(final int axis) {
        return this.offsets[axis];
    }

    public static boolean validOffset(final double value) {
        return Double.isFinite(value) && value >= MIN_OFFSET && value <= MAX_OFFSET;
    }

    public boolean setOffset(final int axis, final double value) {
        if (axis < 0 || axis >= this.offsets.length || !validOffset(value)) return false;
        // Double.compare treats -0.0 and 0.0 as different, so writing -0.0 over 0.0 counts as a
        // change and returns true.
        if (Double.compare(this.offsets[axis], value) == 0) return false;
        this.offsets[axis] = value;
        return true;
    }
}
