/*
 * Defines the three accepted interior flame names. sanitize maps null or any unknown string to
 * mach_diamonds, not to the none option.
 */
package com.prirazo.controlengineering.component.thrustcore;

/** Inside-the-afterburner flame presets. */
public final class ThrustCoreAfterburnerInterior {
    public static final String NONE = "none";
    public static final String INNER_FLAME = "inner_flame";
    public static final String MACH_DIAMONDS = "mach_diamonds";

    private ThrustCoreAfterburnerInterior() {}

    public static boolean valid(String value) {
        return NONE.equals(value) || INNER_FLAME.equals(value) || MACH_DIAMONDS.equals(value);
    }

    public static String sanitize(String value) {
        return valid(value) ? value : MACH_DIAMONDS;
    }
}
