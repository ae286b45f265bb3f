package com.prirazo.controlengineering.client.sound;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

import org.joml.Vector3dc;

/// Positioned, tickable sound instance for thrust core audio without distance attenuation.
public final class ThrustCoreSoundInstance extends AbstractTickableSoundInstance {
    /**
     * Ceiling for boosted layers; unboosted layers stop at 1.
     */
    static final float MAX_BOOST = 8.0F;

    private final double duration;
    private double remaining;
    /**
     * Volatile because it is set and read separately from the instance's own updates; 1 until a
     * limit is set.
     */
    private volatile float gainLimit = 1.0F;

    ThrustCoreSoundInstance(final SoundEvent event, final boolean loop, final double duration) {
        super(event, SoundSource.BLOCKS, RandomSource.create());
        this.looping = loop;
        this.attenuation = SoundInstance.Attenuation.NONE;
        this.duration = duration;
        this.remaining = duration;
    }

    /// Unboosted layers are capped at 1; boosted layers may reach [#MAX_BOOST]. The result is
    /// scaled by the configured gain.
    static double scaleGain(final double baseGain, final double configuredGain, final boolean boostedLayer) {
        // Example: base 3 with configured 0.5 gives 0.5 unboosted and 1.5 boosted.
        return Math.clamp(baseGain, 0, boostedLayer ? MAX_BOOST : 1) * configuredGain;
    }

    void update(final Vector3dc position, final double gain, final double pitch) {
        this.x = position.x();
        this.y = position.y();
        this.z = position.z();
        // Gain is stored unclamped; only playbackVolume applies the limit.
        this.volume = (float) gain;
        // Keep the playback rate within [0.5, 2].
        this.pitch = (float) Math.clamp(pitch, 0.5, 2.0);
    }

    /// Headphone attenuation is applied at the [SoundInstance] gain.
    @Override
    public float getVolume() {
        return super.getVolume() * ThrustCoreHeadphones.volumeMultiplier();
    }

    /// Instance gain multiplied by the category volume, clamped to the current gain limit.
    public float playbackVolume(final float sourceVolume) {
        // Example: gain 2, category 0.8, limit 1 gives 1 instead of 1.6.
        return Math.clamp(getVolume() * sourceVolume, 0, gainLimit);
    }

    void setGainLimit(final float gainLimit) {
        this.gainLimit = gainLimit;
    }

    /// Playback time consumed so far, advanced by the pitch on each tick.
    double elapsed() {
        // The last tick can push remaining below zero; the max keeps elapsed at most duration.
        return duration - Math.max(0, remaining);
    }

    /// Stops this instance immediately.
    void finish() {
        stop();
    }

    /// Allows the sound to start even while its volume is zero.
    @Override
    public boolean canStartSilent() {
        return true;
    }

    @Override
    public void tick() {
        // Looping clips never count down and end only when stopped.
        if (looping) return;
        // Each tick consumes 1/20 s of the clip, scaled by the playback rate.
        remaining -= 0.05 * pitch;
        if (remaining <= 0) stop();
    }
}
