/*
 * Turns raw pointer coordinates into a normalized value in [0, 1] for each key. update computes
 * one delta from the last pointer position and applies it to every registered axis, and each axis
 * clamps its position to its own bounds. value creates or rebuilds a key's axis on first read or
 * whenever its direction or bounds change, then maps the position into 0..1. reset and forget
 * discard axis state.
 */
package com.prirazo.controlengineering.component.controller;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Accumulator shared by all positional-mouse outputs.
 * Each output keeps an independent position, while every update applies
 * only one raw-pointer delta.
 */
public final class PositionalMouseAxes<K> {

    /**
     * An IdentityHashMap gives two equal but distinct key objects separate axes.
     */
    private final Map<K, Axis> axes = new IdentityHashMap<>();
    private float rawX;
    private float rawY;

    public void reset(final float pointerX, final float pointerY) {
        this.axes.clear();
        this.rawX = Float.isFinite(pointerX) ? pointerX : 0.0F;
        this.rawY = Float.isFinite(pointerY) ? pointerY : 0.0F;
    }

    public void update(final float pointerX, final float pointerY) {
        // A non-finite pointer drops every axis and rebases at the origin, so no position
        // accumulates NaN or infinity.
        if (!Float.isFinite(pointerX) || !Float.isFinite(pointerY)) {
            reset(0.0F, 0.0F);
            return;
        }
        // For example, with a previous rawX of 100 and a pointer at 130, every x axis moves by
        // +30.
        final double deltaX = (double) pointerX - this.rawX;
        final double deltaY = (double) pointerY - this.rawY;
        for (Axis axis : this.axes.values()) axis.move(axis.yAxis ? deltaY : deltaX);
        this.rawX = pointerX;
        this.rawY = pointerY;
    }

    public float value(final K key, final boolean yAxis, final float minimum, final float maximum) {
        // Equal or non-finite bounds would make the normalization divide by zero or fail, so the
        // key's axis is discarded and 0 is returned.
        if (!Float.isFinite(minimum) || !Float.isFinite(maximum) || minimum == maximum) {
            this.axes.remove(key);
            return 0.0F;
        }
        Axis axis = this.axes.get(key);
        // The bounds are compared exactly as floats, so any change in min or max restarts the axis
        // from the current pointer.
        if (axis == null || axis.yAxis != yAxis || axis.min != minimum || axis.max != maximum) {
            axis = new Axis(yAxis, minimum, maximum);
            // A newly selected axis starts at the current pointer position
            // instead of sweeping from minimum.
            axis.move(yAxis ? this.rawY : this.rawX);
            this.axes.put(key, axis);
        }
        // For example, bounds -100..100 with position 50 give 150 / 200 = 0.75. The clamp handles
        // bounds widened by MouseAxisBounds: bounds 10..50 become -50..50, so position -20 gives
        // -0.75 and returns 0.
        final double normalized = ((double) axis.position - minimum) / ((double) maximum - minimum);
        return (float) Math.max(0.0, Math.min(1.0, normalized));
    }

    public void forget(final K key) {
        this.axes.remove(key);
    }

    private static final class Axis {
        private final boolean yAxis;
        private final float min;
        private final float max;
        private float position;

        private Axis(final boolean yAxis, final float min, final float max) {
            this.yAxis = yAxis;
            this.min = min;
            this.max = max;
        }

        private void move(final double rawDelta) {
            // Positions are clamped in float after adding the delta, so an axis stops at its
            // widened bounds instead of accumulating beyond them.
            this.position = MouseAxisBounds.clampAccumulated((float) (this.position + rawDelta), this.min, this.max);
        }
    }
}
