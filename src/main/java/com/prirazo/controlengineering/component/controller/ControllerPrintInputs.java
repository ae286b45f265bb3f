/*
 * Holds the latest typed value for each of six channels and four data types in one flat atomic
 * array. Each value sits at slot channel * 4 + type. The publish methods can write from any
 * thread. formattedValue looks up the slot for a data-type name and formats it on demand,
 * returning null when the channel or type is invalid or nothing has been published there. clear
 * swaps in a fresh empty array instead of clearing slots one by one.
 */
package com.prirazo.controlengineering.component.controller;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Latest typed controller-print values, one slot per channel and value type.
 */
public final class ControllerPrintInputs {

    private static final int TYPE_COUNT = 4;

    /**
     * Declared volatile so that the new array installed by clear becomes visible to threads that
     * publish or read afterwards.
     */
    private volatile AtomicReferenceArray<Value> values =
            emptyValues();

    public void publishBoolean(final int channel, final boolean value) {
        publish(channel, 0, new BooleanValue(value));
    }

    public void publishReal(final int channel, final double value) {
        publish(channel, 1, new RealValue(value));
    }

    public void publishVec3(final int channel, final double x, final double y, final double z) {
        publish(channel, 2, new Vec3Value(x, y, z));
    }

    public void publishQuaternion(final int channel, final double x, final double y, final double z, final double w) {
        publish(channel, 3, new QuaternionValue(x, y, z, w));
    }

    public String formattedValue(final int channel, final String dataType) {
        final int type = typeIndex(dataType);
        if (!validChannel(channel) || type < 0) return null;
        // For example, channel 2 with "vec3" reads slot 2 * 4 + 2, which is 10.
        final Value value = this.values.get(channel * TYPE_COUNT + type);
        return value == null ? null : value.format();
    }

    public void clear() {
        this.values = emptyValues();
    }

    private void publish(final int channel, final int type, final Value value) {
        // Publishing to an invalid channel is silently dropped. The type argument comes only from
        // the fixed indices 0 to 3 used by the publish methods.
        if (validChannel(channel)) this.values.set(channel * TYPE_COUNT + type, value);
    }

    private static boolean validChannel(final int channel) {
        return channel >= 0 && channel < ControllerPrintConfiguration.CHANNEL_COUNT;
    }

    private static AtomicReferenceArray<Value> emptyValues() {
        return new AtomicReferenceArray<>(ControllerPrintConfiguration.CHANNEL_COUNT * TYPE_COUNT);
    }

    /**
     * These indices must match the ones passed by publishBoolean, publishReal, publishVec3 and
     * publishQuaternion. An unknown name or null gives -1, which makes formattedValue return null.
     */
    private static int typeIndex(final String dataType) {
        if (dataType == null) return -1;
        return switch (dataType) {
            case "boolean" -> 0;
            case "real" -> 1;
            case "vec3" -> 2;
            case "quaternion" -> 3;
            default -> -1;
        };
    }

    private sealed interface Value {
        String format();
    }

    private record BooleanValue(boolean value) implements Value {
        public String format() {
            return Boolean.toString(value);
        }
    }

    private record RealValue(double value) implements Value {
        public String format() {
            return formatNumber(value);
        }
    }

    private record Vec3Value(double x, double y, double z) implements Value {
        public String format() {
            return "(" + formatNumber(x) + ", " + formatNumber(y) + ", " + formatNumber(z) + ")";
        }
    }

    private record QuaternionValue(double x, double y, double z, double w) implements Value {
        public String format() {
            return "(" + formatNumber(x) + ", " + formatNumber(y) + ", " + formatNumber(z)
                    + ", " + formatNumber(w) + ")";
        }
    }

    private static String formatNumber(final double value) {
        // Locale.ROOT fixes '.' as the decimal separator, and 1.23456 formats as "1.235". NaN and
        // infinities bypass the format and print as "NaN" or "Infinity".
        return Double.isFinite(value) ? String.format(Locale.ROOT, "%.3f", value) : Double.toString(value);
    }
}
