/*
 * Stores one immutable Line for each of six channels, and every slot starts as the same shared
 * default line. Each setter validates its value, silently ignores invalid input, and swaps in a
 * new Line that copies every other field, so a Line read earlier never changes under its holder.
 * The public static valid methods expose the same checks to other code. Channel indices are not
 * checked, so an index outside 0..5 throws ArrayIndexOutOfBoundsException.
 */
package com.prirazo.controlengineering.component.controller;

import java.util.Arrays;

/**
 * Mutable per-channel print line configuration.
 */
public final class ControllerPrintConfiguration {

    public static final int CHANNEL_COUNT = 6;
    public static final int MAX_TEXT_LENGTH = 256;
    public static final double MAX_OFFSET = 1.0;
    public static final double MIN_SCALE = 0.1;
    public static final double MAX_SCALE = 8.0;
    public static final boolean DEFAULT_ENABLED = false;
    public static final String DEFAULT_DATA_TYPE = "real";
    public static final String DEFAULT_ALIGNMENT = "center";
    public static final String DEFAULT_COLOR = "#02ff00";

    /**
     * The default is disabled, with empty prefix and suffix, zero offsets and scale 1. Sharing one
     * instance across all slots works because Line is a record and the setters replace slots
     * rather than mutate them.
     */
    private static final Line DEFAULT_LINE = new Line(
            "", "", DEFAULT_DATA_TYPE, 0, 0, DEFAULT_ALIGNMENT, 1, DEFAULT_COLOR, DEFAULT_ENABLED);

    /**
     * Each entry is only ever replaced whole, never edited in place, which is what keeps
     * previously returned Lines stable.
     */
    private final Line[] lines = new Line[CHANNEL_COUNT];

    public ControllerPrintConfiguration() {
        Arrays.fill(this.lines, DEFAULT_LINE);
    }

    public Line line(final int channel) {
        return this.lines[channel];
    }

    /**
     * No validation is needed here because both boolean values are legal.
     */
    public void setEnabled(final int channel, final boolean enabled) {
        final Line old = line(channel);
        this.lines[channel] = new Line(old.prefix(), old.suffix(), old.dataType(), old.offsetX(), old.offsetY(),
                old.alignment(), old.scale(), old.color(), enabled);
    }

    public void setPrefix(final int channel, final String value) {
        // A null value or one longer than 256 characters leaves the line unchanged. An empty
        // string is accepted and clears the prefix.
        if (!validText(value)) return;
        final Line old = line(channel);
        this.lines[channel] = new Line(value, old.suffix(), old.dataType(), old.offsetX(), old.offsetY(),
                old.alignment(), old.scale(), old.color(), old.enabled());
    }

    public void setSuffix(final int channel, final String value) {
        if (!validText(value)) return;
        final Line old = line(channel);
        this.lines[channel] = new Line(old.prefix(), value, old.dataType(), old.offsetX(), old.offsetY(),
                old.alignment(), old.scale(), old.color(), old.enabled());
    }

    public void setDataType(final int channel, final String value) {
        // Only the four names known to validDataType are stored, which keeps dataType in step with
        // the type names ControllerPrintInputs can format.
        if (!validDataType(value)) return;
        final Line old = line(channel);
        this.lines[channel] = new Line(old.prefix(), old.suffix(), value, old.offsetX(), old.offsetY(),
                old.alignment(), old.scale(), old.color(), old.enabled());
    }

    public void setOffsetX(final int channel, final double value) {
        // The value autoboxes into validOffset's Double parameter, so a primitive argument is
        // never null here.
        if (!validOffset(value)) return;
        final Line old = line(channel);
        this.lines[channel] = new Line(old.prefix(), old.suffix(), old.dataType(), value, old.offsetY(),
                old.alignment(), old.scale(), old.color(), old.enabled());
    }

    public void setOffsetY(final int channel, final double value) {
        if (!validOffset(value)) return;
        final Line old = line(channel);
        this.lines[channel] = new Line(old.prefix(), old.suffix(), old.dataType(), old.offsetX(), value,
                old.alignment(), old.scale(), old.color(), old.enabled());
    }

    public void setAlignment(final int channel, final String value) {
        if (!validAlignment(value)) return;
        final Line old = line(channel);
        this.lines[channel] = new Line(old.prefix(), old.suffix(), old.dataType(), old.offsetX(), old.offsetY(),
                value, old.scale(), old.color(), old.enabled());
    }

    public void setScale(final int channel, final double value) {
        // Rejects zero and negative scales; only 0.1 through 8.0 inclusive are stored.
        if (!validScale(value)) return;
        final Line old = line(channel);
        this.lines[channel] = new Line(old.prefix(), old.suffix(), old.dataType(), old.offsetX(), old.offsetY(),
                old.alignment(), value, old.color(), old.enabled());
    }

    public void setColor(final int channel, final String value) {
        if (!validColor(value)) return;
        final Line old = line(channel);
        this.lines[channel] = new Line(old.prefix(), old.suffix(), old.dataType(), old.offsetX(), old.offsetY(),
                old.alignment(), old.scale(), value, old.enabled());
    }

    /**
     * length() counts UTF-16 code units, so a character outside the Basic Multilingual Plane uses
     * two of the 256.
     */
    public static boolean validText(final String value) {
        return value != null && value.length() <= MAX_TEXT_LENGTH;
    }

    public static boolean validDataType(final String value) {
        return "boolean".equals(value) || "real".equals(value)
                || "vec3".equals(value) || "quaternion".equals(value);
    }

    /**
     * NaN and infinities fail isFinite. The bound is inclusive, so 1.0 and -1.0 pass while 1.0001
     * fails.
     */
    public static boolean validOffset(final Double value) {
        return value != null && Double.isFinite(value) && Math.abs(value) <= MAX_OFFSET;
    }

    public static boolean validAlignment(final String value) {
        return "left".equals(value) || "center".equals(value)
                || "right".equals(value);
    }

    /**
     * Both bounds are inclusive: 0.1 and 8.0 pass, while 0.09 and 8.01 fail.
     */
    public static boolean validScale(final Double value) {
        return value != null && Double.isFinite(value) && value >= MIN_SCALE && value <= MAX_SCALE;
    }

    public static boolean validColor(final String value) {
        // Requires exactly seven characters with a leading '#', so "02ff00" and "#02ff0" both
        // fail.
        if (value == null || value.length() != 7 || value.charAt(0) != '#') return false;
        for (int i = 1; i < value.length(); i++) {
            final char c = value.charAt(i);
            if (c < '0' || c > '9') {
                // A character that is not a digit fails only if it is also outside both a-f and
                // A-F, so "#02FF00" and "#02ff00" pass while "#02ff0g" fails.
                if (c < 'a' || c > 'f') if (c < 'A' || c > 'F') return false;
            }
        }
        return true;
    }

    /** One Controller Print line. */
    public record Line(String prefix, String suffix, String dataType, double offsetX, double offsetY, String alignment,
            double scale, String color, boolean enabled) {}
}
