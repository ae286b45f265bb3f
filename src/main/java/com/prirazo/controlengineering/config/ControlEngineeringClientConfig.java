/*
 * Declares the client's thrust-core audio options in a NeoForge ModConfigSpec, built once in the
 * static initialiser under a "thrustCoreAudio" section. The options are read together through
 * thrustCoreAudio, which packs them into one ThrustCoreAudio record and groups the four band
 * bounds into the ThrustCoreJetMix.Distances that bands consumes. A null result means no thrust
 * audio should play.
 */
package com.prirazo.controlengineering.config;

import com.prirazo.controlengineering.component.thrustcore.sound.ThrustCoreJetMix;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ControlEngineeringClientConfig {
    public static final ModConfigSpec SPEC;
    private static final ModConfigSpec.BooleanValue THRUST_AUDIO_ENABLED;
    private static final ModConfigSpec.BooleanValue THRUST_AUDIO_DOPPLER;
    private static final ModConfigSpec.IntValue THRUST_AUDIO_MAX_SOURCES;
    private static final ModConfigSpec.DoubleValue THRUST_AUDIO_VOLUME;
    private static final ModConfigSpec.DoubleValue THRUST_AUDIO_RANGE;
    private static final ModConfigSpec.DoubleValue THRUST_AUDIO_ATTENUATION_SCALE;
    private static final ModConfigSpec.DoubleValue THRUST_AUDIO_SOUND_SPEED;
    private static final ModConfigSpec.DoubleValue THRUST_AUDIO_AFTERBURNER_RAMP;
    private static final ModConfigSpec.DoubleValue THRUST_AUDIO_MID_START;
    private static final ModConfigSpec.DoubleValue THRUST_AUDIO_MID_END;
    private static final ModConfigSpec.DoubleValue THRUST_AUDIO_FAR_START;
    private static final ModConfigSpec.DoubleValue THRUST_AUDIO_FAR_END;
    private static final ModConfigSpec.DoubleValue THRUST_AUDIO_MID_VOLUME;
    private static final ModConfigSpec.DoubleValue THRUST_AUDIO_FAR_VOLUME;
    private static final ModConfigSpec.DoubleValue THRUST_AUDIO_AFTERBURNER_VOLUME;
    private static final ModConfigSpec.DoubleValue THRUST_AUDIO_IGNITION_VOLUME;

    static {
        // Every key between push and pop lands in the one section, and each static final field
        // must be assigned here before build().
        var builder = new ModConfigSpec.Builder();
        builder.push("thrustCoreAudio");
        THRUST_AUDIO_ENABLED = builder.define("enabled", true);
        THRUST_AUDIO_VOLUME = builder.defineInRange("volume", 1.0, 0.0, 2.0);
        // With the default range of 1024, the fade in distanceGain begins at 80% of range, 819.2
        // blocks, and reaches silence at 1024.
        THRUST_AUDIO_RANGE = builder
                .comment("Maximum audible distance in world blocks, subject to client chunk tracking.")
                .defineInRange("range", 1024.0, 16.0, 2048.0);
        THRUST_AUDIO_ATTENUATION_SCALE = builder
                .comment("Distance in blocks at which the inverse-square-shaped gain is half.")
                .defineInRange("attenuationScale", 288.675, 1.0, 4096.0);
        THRUST_AUDIO_DOPPLER = builder.define("doppler", true);
        THRUST_AUDIO_SOUND_SPEED = builder
                .comment("Blocks per second used to calculate Doppler pitch.")
                .defineInRange("speedOfSound", 343.0, 50.0, 3000.0);
        THRUST_AUDIO_MAX_SOURCES = builder
                .comment("Maximum number of audible thrust cores on this client.")
                .defineInRange("maxSources", 8, 1, 16);
        THRUST_AUDIO_AFTERBURNER_RAMP = builder
                .comment("Extra newtons beyond the core's afterburner point to reach full afterburner sound.")
                .defineInRange("afterburnerRamp", 500.0, 1.0, Double.MAX_VALUE);
        // The four band bounds are not checked against each other; fade in ThrustCoreJetMix orders
        // each pair and widens equal ends, so reversed or equal values still produce a crossfade.
        THRUST_AUDIO_MID_START = builder.defineInRange("midStart", 80.0, 0.0, 2048.0);
        THRUST_AUDIO_MID_END = builder.defineInRange("midEnd", 220.0, 0.0, 2048.0);
        THRUST_AUDIO_FAR_START = builder.defineInRange("farStart", 300.0, 0.0, 2048.0);
        THRUST_AUDIO_FAR_END = builder.defineInRange("farEnd", 520.0, 0.0, 2048.0);
        THRUST_AUDIO_MID_VOLUME = builder.defineInRange("midVolume", 1.3, 0.0, 2.0);
        THRUST_AUDIO_FAR_VOLUME = builder.defineInRange("farVolume", 1.4, 0.0, 2.0);
        THRUST_AUDIO_AFTERBURNER_VOLUME = builder.defineInRange("afterburnerVolume", 0.8, 0.0, 8.0);
        THRUST_AUDIO_IGNITION_VOLUME = builder
                .comment("Gain above 1 requires the OpenAL Soft gain clamp extension.")
                .defineInRange("afterburnerStartVolume", 3.0, 0.0, 8.0);
        builder.pop();
        SPEC = builder.build();
    }

    private ControlEngineeringClientConfig() {}

    /**
     * A snapshot of the values at call time; later config edits show up only through a new
     * thrustCoreAudio call.
     */
    public record ThrustCoreAudio(
            double volume, double range, double attenuationScale, boolean doppler,
            double speedOfSound, int maxSources, double afterburnerRamp,
            double midVolume, double farVolume, double afterburnerVolume,
            double ignitionVolume, ThrustCoreJetMix.Distances distances
    ) {}

    public static ThrustCoreAudio thrustCoreAudio() {
        // isLoaded is checked first, so no value is read before the spec loads. Only a volume of
        // exactly 0.0 disables audio here.
        return !SPEC.isLoaded() || !THRUST_AUDIO_ENABLED.get()
                || THRUST_AUDIO_VOLUME.get() == 0 ? null : new ThrustCoreAudio(
                THRUST_AUDIO_VOLUME.get(), THRUST_AUDIO_RANGE.get(),
                THRUST_AUDIO_ATTENUATION_SCALE.get(), THRUST_AUDIO_DOPPLER.get(),
                THRUST_AUDIO_SOUND_SPEED.get(), THRUST_AUDIO_MAX_SOURCES.get(),
                THRUST_AUDIO_AFTERBURNER_RAMP.get(), THRUST_AUDIO_MID_VOLUME.get(),
                THRUST_AUDIO_FAR_VOLUME.get(), THRUST_AUDIO_AFTERBURNER_VOLUME.get(),
                THRUST_AUDIO_IGNITION_VOLUME.get(),
                new ThrustCoreJetMix.Distances(THRUST_AUDIO_MID_START.get(),
                        THRUST_AUDIO_MID_END.get(),
                        THRUST_AUDIO_FAR_START.get(), THRUST_AUDIO_FAR_END.get()));
    }
}
