// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.core.CimulinkNames: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.core;

public final class CimulinkNames {
    public static final int MAX_LENGTH = 64;

    private CimulinkNames() {
    }

    public static String requireName(String value, String what) {
        if (value == null) {
            throw new IllegalArgumentException(what + " must not be null");
        }
        String name = value.strip();
        if (name.isEmpty() || name.length() > MAX_LENGTH) {
            throw new IllegalArgumentException("Invalid " + what + ": '" + value + "'");
        }
        return name;
    }

    public static String requireNameOrDefault(String value, String fallback) {
        if (value == null) {
            return fallback;
        }
        String name = value.strip();
        return name.isEmpty() || name.length() > MAX_LENGTH ? fallback : name;
    }
}
