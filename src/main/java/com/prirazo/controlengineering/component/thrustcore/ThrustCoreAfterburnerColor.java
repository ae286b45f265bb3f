/*
 * Defines the three accepted afterburner color names. sanitize maps null or any other string to
 * the mixed preset.
 */
package com.prirazo.controlengineering.component.thrustcore;

/** Afterburner flame color presets. */
public final class ThrustCoreAfterburnerColor {
    public static final String MIXED = "mixed";
    public static final String ORANGE = "orange";
    public static final String BLUE = "blue";

    private ThrustCoreAfterburnerColor() {}

    public static boolean valid(String value) {
        return MIXED.equals(value) || ORANGE.equals(value) || BLUE.equals(value);
    }

    public static String sanitize(String value) {
        return valid(value) ? value : MIXED;
    }
}
