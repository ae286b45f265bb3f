package com.prirazo.controlengineering.component.controller;

/** Clamps an accumulated mouse axis, widening bounds symmetrically so zero always lies inside them. */
public final class MouseAxisBounds {

    private MouseAxisBounds() {}

    public static float clampAccumulated(final float value, final float minimum, final float maximum) {
        // Bounds may arrive in either order.
        float min = Math.min(minimum, maximum);
        float max = Math.max(minimum, maximum);
        // When both bounds lie on one side of zero, e.g. [2, 5], the range becomes [-5, 5].
        if (min >= 0.0F || max <= 0.0F) {
            final float halfRange = Math.max(Math.abs(min), Math.abs(max));
            min = -halfRange;
            max = halfRange;
        }
        return Math.max(min, Math.min(max, value));
    }
}
