/*
 * Owns the sound instances of one emitter: an array of looping jet layers plus two idle loops, a
 * one-shot stop sound and a one-shot ignition sound. update runs once per played tick; it advances
 * the stop sound, computes layer weights only in WORKING state, and drives each loop with smoothed
 * gains. A loop is created once its volume is audible and stopped once it falls below MIN_GAIN.
 * update returns true when the STOPPING phase's stop sound has ended, and close stops every
 * instance.
 */
package com.prirazo.controlengineering.client.sound;

import com.prirazo.controlengineering.component.thrustcore.sound.ThrustCoreAcoustics;
import com.prirazo.controlengineering.component.thrustcore.sound.ThrustCoreJetMix;
import com.prirazo.controlengineering.component.thrustcore.sound.ThrustCoreSoundCycle;
import com.prirazo.controlengineering.config.ControlEngineeringClientConfig;
import com.prirazo.controlengineering.registry.ThrustCoreSounds;

import java.util.Arrays;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;

import org.joml.Vector3dc;

final class ThrustCoreAudioVoices {
    private static final ThrustCoreJetMix.Blend BLEND =
            new ThrustCoreJetMix.Blend(0.70, 0.70, 40.0, 180.0);
    private static final RandomSource RANDOM = RandomSource.create();
    /**
     * Any voice whose scaled volume falls below this is stopped and released instead of played.
     */
    private static final double MIN_GAIN = 0.0001;
    private static final double MIX_SMOOTHING = 0.15;
    private static final double IDLE_VOLUME = 0.45;
    /**
     * Fixed scale factors for the rear idle loop and the stop sound.
     */
    private static final double REAR_IDLE_TRIM = 1.1953635256737183;
    private static final double STOP_TRIM = 0.36266028624488755;
    private static final double STOP_SECONDS = 14.4;
    /**
     * Slots after the jet layers; loops and gains have IDLE_REAR + 1 = 14 entries, so both idle
     * loops fit.
     */
    private static final int IDLE_FRONT = 12;
    private static final int IDLE_REAR = 13;

    private final ThrustCoreSoundInstance[] loops = new ThrustCoreSoundInstance[IDLE_REAR + 1];
    private final double[] gains = new double[loops.length];
    private final double[] weights = new double[ThrustCoreJetMix.LAYERS];
    private ThrustCoreSoundInstance parking;
    private ThrustCoreSoundInstance ignition;
    /**
     * Set on the first STOPPING update and cleared once the state leaves STOPPING, so each stop
     * creates exactly one stop sound.
     */
    private boolean parkingStarted;
    private double parkingGain;
    private int tick;

    boolean update(SoundManager manager, Vector3dc position, ThrustCoreSoundCycle.State state,
                   double distance, double direction, double throttle, double afterburner,
                   boolean burning, boolean ignition, double relativeSpeed, double gain, double loudness,
                   double doppler, ControlEngineeringClientConfig.ThrustCoreAudio settings) {
        boolean parkingComplete = updateParking(manager, position, state == ThrustCoreSoundCycle.State.STOPPING, gain, loudness, doppler);
        // Every 20th update, loops that the manager has dropped are played again.
        boolean maintain = ++tick % 20 == 0;
        if (state == ThrustCoreSoundCycle.State.WORKING) {
            ThrustCoreJetMix.Bands bands = ThrustCoreJetMix.bands(distance, settings.distances());
            ThrustCoreJetMix.weights(weights, bands, direction, throttle, afterburner, relativeSpeed, BLEND);
            double ignitionGain = gain * settings.ignitionVolume() * bands.near() * ThrustCoreJetMix.afterburnerDirectionGain(direction);
            updateIgnition(manager, position, burning, ignition,
                    ThrustCoreSoundInstance.scaleGain(ignitionGain, loudness, true), doppler);
        } else {
            // Outside WORKING, all layer targets are zero, so the loops fade through smoothing and
            // are then stopped.
            Arrays.fill(weights, 0.0);
            updateIgnition(manager, position, false, false, 0.0, doppler);
        }
        for (int i = 0; i < ThrustCoreJetMix.LAYERS; i++) {
            // the first five layers follow the throttle in pitch
            double pitch = i <= 4 ? 0.85 + 0.25 * throttle : 1.0;
            pitch *= doppler;
            double target = weights[i] * layerVolume(i, settings);
            updateLoop(manager, position, i, target, gain, loudness, pitch, maintain);
        }

        double idleGain = switch (state) {
            case IDLE -> IDLE_VOLUME;
            // While stopping, the idle loops follow the stop sound's elapsed time; without a stop
            // sound they are silent.
            case STOPPING -> parking == null ? 0.0 : IDLE_VOLUME * ThrustCoreSoundCycle.parkingLoopGain(parking.elapsed());
            default -> 0.0;
        };
        // Equal-power split: direction 1 gives front 1 and rear 0, while direction 0 gives about
        // 0.707 for each, so the summed power stays constant.
        double front = Math.sqrt(Math.clamp((1.0 + direction) * 0.5, 0.0, 1.0));
        double rear = Math.sqrt(Math.clamp((1.0 - direction) * 0.5, 0.0, 1.0));
        updateLoop(manager, position, IDLE_FRONT, idleGain * front, gain, loudness, doppler, maintain);
        updateLoop(manager, position, IDLE_REAR, idleGain * rear * REAR_IDLE_TRIM, gain, loudness, doppler, maintain);
        return parkingComplete;
    }

    private boolean updateParking(SoundManager manager, Vector3dc position, boolean stopping,
                                  double gain, double loudness, double doppler) {
        if (!stopping) parkingStarted = false;
        // A stop sound that finished on its own is released before deciding anything else.
        if (parking != null && parking.isStopped()) {
            stop(manager, parking);
            parking = null;
        }
        boolean created = stopping && !parkingStarted;
        if (created) {
            stop(manager, parking);
            parking = new ThrustCoreSoundInstance(ThrustCoreSounds.stop(), false, STOP_SECONDS);
            parkingStarted = true;
            parkingGain = 0.0;
        }
        if (parking != null) {
            // While stopping, the gain follows the elapsed time; after STOPPING ends it fades
            // toward zero and the sound is dropped below MIN_GAIN.
            parkingGain = stopping
                    ? ThrustCoreSoundCycle.parkingSoundGain(parking.elapsed())
                    : ThrustCoreAcoustics.smooth(parkingGain, 0.0, MIX_SMOOTHING);
            double soundGain = gain * IDLE_VOLUME * STOP_TRIM * parkingGain;
            double volume = ThrustCoreSoundInstance.scaleGain(soundGain, loudness, false);
            if (!stopping && volume < MIN_GAIN) {
                stop(manager, parking);
                parking = null;
            } else {
                parking.update(position, volume, doppler);
                // Played only on creation; later updates only move and rescale it.
                if (created) manager.play(parking);
            }
        }
        // True only in STOPPING, once the stop sound has ended and been released.
        return stopping && parking == null;
    }

    /**
     * Starts a random ignition variant when ignition is flagged and audible, replacing any earlier
     * one. It stops the sound when it finishes or when burning ends.
     */
    private void updateIgnition(SoundManager manager, Vector3dc position, boolean burning,
                                boolean ignition, double volume, double doppler) {
        boolean created = ignition && volume > MIN_GAIN;
        if (created) {
            stop(manager, this.ignition);
            int variant = RANDOM.nextInt(ThrustCoreSounds.ignitionCount());
            this.ignition = new ThrustCoreSoundInstance(ThrustCoreSounds.ignition(variant), false,
                    ThrustCoreSounds.ignitionSeconds(variant));
        }
        if (this.ignition == null) return;
        if (this.ignition.isStopped() || !burning) {
            stop(manager, this.ignition);
            this.ignition = null;
            return;
        }
        this.ignition.update(position, volume, doppler);
        if (created) manager.play(this.ignition);
    }

    /**
     * Smooths the slot's gain toward its target and stops the voice below MIN_GAIN. A missing or
     * stopped instance is replaced and played, and on maintain ticks a live instance the manager
     * no longer plays is played again.
     */
    private void updateLoop(SoundManager manager, Vector3dc position, int index, double target,
                            double gain, double loudness, double pitch, boolean maintain) {
        gains[index] = ThrustCoreAcoustics.smooth(gains[index], target, MIX_SMOOTHING);
        double volume = ThrustCoreSoundInstance.scaleGain(gain * gains[index], loudness, index == ThrustCoreJetMix.AFTERBURNER);
        if (volume < MIN_GAIN) {
            stop(manager, loops[index]);
            loops[index] = null;
            return;
        }
        boolean created = loops[index] == null || loops[index].isStopped();
        if (created) loops[index] = new ThrustCoreSoundInstance(loopEvent(index), true, 0.0);
        ThrustCoreSoundInstance loop = loops[index];
        loop.update(position, volume, pitch);
        if (created || maintain && !manager.isActive(loop)) manager.play(loop);
    }

    /**
     * The front idle loop reuses the front jet layer's sound event.
     */
    private static SoundEvent loopEvent(int index) {
        return switch (index) {
            case IDLE_FRONT -> ThrustCoreSounds.loop(ThrustCoreJetMix.FRONT);
            case IDLE_REAR -> ThrustCoreSounds.idleRear();
            default -> ThrustCoreSounds.loop(index);
        };
    }

    /**
     * Fixed or configured volume multiplier per jet layer; any other layer gets 1.0.
     */
    private static double layerVolume(int index, ControlEngineeringClientConfig.ThrustCoreAudio settings) {
        return switch (index) {
            case ThrustCoreJetMix.FRONT -> 0.65;
            case ThrustCoreJetMix.AFTERBURNER -> settings.afterburnerVolume();
            case ThrustCoreJetMix.NOZZLE, ThrustCoreJetMix.MID, ThrustCoreJetMix.MID_REAR -> settings.midVolume();
            case ThrustCoreJetMix.FAR, ThrustCoreJetMix.FAR_LOW -> settings.farVolume();
            case ThrustCoreJetMix.AIR -> 0.18;
            default -> 1.0;
        };
    }

    void close(SoundManager manager) {
        for (ThrustCoreSoundInstance loop : loops) stop(manager, loop);
        stop(manager, parking);
        stop(manager, ignition);
    }

    /**
     * Marks the instance finished before asking the manager to stop it; null is ignored.
     */
    private static void stop(SoundManager manager, ThrustCoreSoundInstance sound) {
        if (sound == null) return;
        sound.finish();
        manager.stop(sound);
    }
}
