/*
 * volumeOrDefault keeps volumes inside 0..3 and replaces NaN, infinities or out-of-range values
 * with 1.0.
 */
package com.prirazo.controlengineering.component.thrustcore.sound;

public final class ThrustCoreSoundSettings {
    public static final double DEFAULT_VOLUME = 1.0;
    public static final double MIN_VOLUME = 0.0;
    public static final double MAX_VOLUME = 3.0;

    private ThrustCoreSoundSettings() {}

    public static boolean validVolume(double volume) {
        return Double.isFinite(volume) && volume >= MIN_VOLUME && volume <= MAX_VOLUME;
    }

    public static double volumeOrDefault(double volume) {
        return validVolume(volume) ? volume : DEFAULT_VOLUME;
    }
}
