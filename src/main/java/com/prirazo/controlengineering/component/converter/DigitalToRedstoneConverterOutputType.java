/*
 * Names the two output kinds, giving each the id used in saved keys and its default range.
 */
package com.prirazo.controlengineering.component.converter;

public enum DigitalToRedstoneConverterOutputType {
    BOOLEAN("boolean", 15.0),
    REAL("real", 15.0);

    private final String id;
    private final double defaultMaximum;

    DigitalToRedstoneConverterOutputType(String id, double defaultMaximum) {
        this.id = id;
        this.defaultMaximum = defaultMaximum;
    }

    public String id() {
        return id;
    }

    /**
     * The minimum default is 0 for every type; only the maximum is set per constant.
     */
    public double defaultMinimum() {
        return 0.0;
    }

    public double defaultMaximum() {
        return defaultMaximum;
    }
}
