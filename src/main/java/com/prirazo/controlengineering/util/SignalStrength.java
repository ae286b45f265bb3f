/*
 * Converts a 0..1 value into a redstone strength from 0 to 15.
 */
package com.prirazo.controlengineering.util;

/**
 * Redstone strengths for unit values: 0.0 is strength 0 and 1.0 is strength 15.
 */
public final class SignalStrength {
    private SignalStrength() {
    }

    /**
     * Rounds a unit value to the nearest strength. Values outside 0..1, infinities included, clamp
     * to the ends, and NaN gives 0.
     */
    public static int fromUnit(double unit) {
        if (Double.isNaN(unit)) {
            return 0;
        }
        // Clamps, scales by 15, then rounds: 0.5 gives 7.5 and rounds to 8, while 0.03 gives 0.45
        // and rounds to 0. Math.round returns a long, and the cast to int cannot overflow because
        // the result always lies in 0..15.
        return (int) Math.round(Math.max(0.0D, Math.min(1.0D, unit)) * 15.0D);
    }
}
