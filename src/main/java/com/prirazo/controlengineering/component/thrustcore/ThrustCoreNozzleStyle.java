/*
 * Lists the four accepted nozzle style names in VALUES. valid rejects null and any other string,
 * and sanitize maps those to none, which hasNozzle in ThrustCoreNozzleGeometry treats as no
 * nozzle.
 */
package com.prirazo.controlengineering.component.thrustcore;

import java.util.List;

public final class ThrustCoreNozzleStyle {
    public static final String NONE = "none";
    public static final String DEFAULT_A = "default_A";
    public static final String DEFAULT_B = "default_B";
    public static final String SYNAXIS = "synaxis";

    public static final List<String> VALUES = List.of(NONE, DEFAULT_A, DEFAULT_B, SYNAXIS);

    private ThrustCoreNozzleStyle() {}

    public static boolean valid(String value) {
        return value != null && VALUES.contains(value);
    }

    public static String sanitize(String value) {
        return valid(value) ? value : NONE;
    }
}
