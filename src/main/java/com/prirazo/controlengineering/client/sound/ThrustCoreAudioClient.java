/*
 * Keeps one emitter record per thrust core block entity and, once per unpaused client tick, turns
 * those records into positioned, Doppler-shifted sound voices. A core calls track with its thrust
 * demand, which creates an emitter only while thrust is active, stamps it with the current tick
 * and advances its sound cycle. clientTick then drops emitters that are stale, finished or in
 * another level, samples the camera as listener, culls by range and volume, sorts what is left by
 * distance, and lets only the first maxSources play while the rest are silenced. Level unload,
 * logout and sound reload silence emitters so that no voice outlives its world.
 */
package com.prirazo.controlengineering.client.sound;

import com.mojang.blaze3d.audio.Channel;
import com.prirazo.controlengineering.blockentity.thrustcore.AbstractThrustCoreBlockEntity;
import com.prirazo.controlengineering.client.ThrustCoreNozzlePose;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreState;
import com.prirazo.controlengineering.component.thrustcore.sound.ThrustCoreAcoustics;
import com.prirazo.controlengineering.component.thrustcore.sound.ThrustCoreJetMix;
import com.prirazo.controlengineering.component.thrustcore.sound.ThrustCoreSoundCycle;
import com.prirazo.controlengineering.config.ControlEngineeringClientConfig;
import com.prirazo.controlengineering.integration.minecraft.mixin.ThrustCoreAudioChannelAccessor;
import com.verr1.synaxis.foundation.physics.render.MountedBodyView;
import com.verr1.synaxis.foundation.physics.render.PhysicsRenderView;
import com.verr1.synaxis.foundation.physics.render.SynaxisClientPhysics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundSourceEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.SOFTGainClampEx;

@EventBusSubscriber(modid = "control_engineering", value = Dist.CLIENT)
public final class ThrustCoreAudioClient {
    /**
     * Number of consecutive inactive afterburner calls needed before a new ignition sound may
     * fire; see updateAfterburning.
     */
    private static final int IGNITION_REARM_TICKS = 10;

    /**
     * Identity map, so each emitter belongs to one block entity object rather than to any
     * equal-comparing one.
     */
    private static final Map<AbstractThrustCoreBlockEntity, Emitter> EMITTERS = new IdentityHashMap<>();
    /**
     * Scratch list reused every tick; clientTick clears it in a finally block so emitters never
     * carry over between ticks.
     */
    private static final ArrayList<Emitter> CANDIDATES = new ArrayList<>();
    private static final Comparator<Emitter> NEAREST_FIRST = Comparator.comparingDouble(emitter -> emitter.distanceSquared);
    /**
     * Listener state written by sampleListener and read by Emitter.locate and play;
     * LISTENER_VELOCITY is the smoothed value and LISTENER_VELOCITY_SAMPLE the raw one, both in
     * blocks per second.
     */
    private static final Vector3d LISTENER_POSITION = new Vector3d();
    private static final Vector3d LISTENER_VELOCITY = new Vector3d();
    private static final Vector3d LISTENER_VELOCITY_SAMPLE = new Vector3d();
    /**
     * Entity the listener was last sampled from; null makes the next sample snap the velocity
     * instead of smoothing it.
     */
    private static Entity listenerEntity;
    /**
     * Advances only in unpaused ticks that have a level; emitters compare their seen stamp against
     * it.
     */
    private static long tick;

    private ThrustCoreAudioClient() { }

    /**
     * Returns OFF without allocating anything when the owner is removed, is in a level other than
     * the client's, or has no emitter and no active thrust. Otherwise it refreshes seen, so
     * clientTick keeps the emitter, and returns the state from the cycle update.
     */
    public static ThrustCoreSoundCycle.State track(
            AbstractThrustCoreBlockEntity owner,
            double demand,
            boolean afterburning
    ) {
        if (owner.isRemoved() || owner.getLevel() != Minecraft.getInstance().level) return ThrustCoreSoundCycle.State.OFF;
        boolean active = ThrustCoreState.hasActiveThrust(demand);
        Emitter emitter = EMITTERS.get(owner);
        if (emitter == null) {
            if (!active) return ThrustCoreSoundCycle.State.OFF;
            emitter = new Emitter(owner);
            EMITTERS.put(owner, emitter);
        }
        emitter.seen = tick;
        ThrustCoreSoundCycle.State state = emitter.cycle.update(active);
        // Inactive thrust is stored as zero, so the dry throttle mix relaxes instead of holding
        // the last demand.
        emitter.thrust = active ? demand : 0.0;
        // Afterburning only counts while thrust is active, so ignition cannot fire on an idle
        // core.
        emitter.updateAfterburning(active && afterburning);
        return state;
    }

    /**
     * Silences at once instead of waiting for clientTick to expire the emitter.
     */
    public static void remove(AbstractThrustCoreBlockEntity owner) {
        Emitter emitter = EMITTERS.remove(owner);
        if (emitter != null) emitter.silence(Minecraft.getInstance().getSoundManager());
    }

    @SubscribeEvent
    public static void clientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null || minecraft.isPaused()) return;
        SoundManager manager = minecraft.getSoundManager();

        // The tick advances before the expiry check, so an emitter tracked during tick 5 survives
        // until now reaches 8, where 8 - 5 = 3 expires it.
        long now = ++tick;
        EMITTERS.values().removeIf(emitter -> {
            boolean expired = emitter.owner.getLevel() != level
                    || emitter.owner.isRemoved()
                    || now - emitter.seen >= 3L
                    || emitter.cycle.state() == ThrustCoreSoundCycle.State.OFF;
            if (expired) emitter.silence(manager);
            return expired;
        });
        // With nothing left to play, forget the listener so that the next sample starts without
        // velocity smoothing.
        if (EMITTERS.isEmpty()) {
            listenerEntity = null;
            return;
        }

        ControlEngineeringClientConfig.ThrustCoreAudio settings = ControlEngineeringClientConfig.thrustCoreAudio();
        // Missing config, muted master or block volume, or an unusable camera silences every
        // emitter but keeps it in the map for later ticks.
        if (settings == null
                || minecraft.options.getSoundSourceVolume(SoundSource.MASTER) <= 0.0F
                || minecraft.options.getSoundSourceVolume(SoundSource.BLOCKS) <= 0.0F
                || !sampleListener(minecraft)) {
            silenceAll(manager);
            return;
        }

        // Squared range is compared with squared distances to avoid square roots; a range of 64
        // gives 4096.
        double rangeSquared = settings.range() * settings.range();
        for (Emitter emitter : EMITTERS.values()) {
            // The negated comparison also treats a NaN sound volume as silent; locate fills
            // distanceSquared, which the sort below uses.
            if (!(emitter.owner.soundVolume() > 0.0) || !emitter.locate(level, rangeSquared)) {
                emitter.silence(manager);
                continue;
            }
            CANDIDATES.add(emitter);
        }
        // Nearest first, so the maxSources budget goes to the closest emitters and the farther
        // ones release their voices.
        CANDIDATES.sort(NEAREST_FIRST);
        try {
            for (int i = 0; i < CANDIDATES.size(); i++) {
                Emitter emitter = CANDIDATES.get(i);
                if (i < settings.maxSources()) emitter.play(manager, settings);
                else emitter.silence(manager);
            }
        } finally {
            CANDIDATES.clear();
        }
    }

    /**
     * Stores the camera position and the listener velocity. It returns false and forgets the
     * listener when there is no camera entity, the camera is not initialized or the position is
     * not finite. If the entity is unchanged and moved at most 128 blocks (16384 is 128 squared),
     * the velocity is lerped 35 % toward the new sample; otherwise it snaps to it, so camera
     * switches and teleports cause no Doppler jump.
     */
    private static boolean sampleListener(Minecraft minecraft) {
        Entity entity = minecraft.getCameraEntity();
        Camera camera = minecraft.gameRenderer.getMainCamera();
        if (entity == null || !camera.isInitialized()) {
            listenerEntity = null;
            return false;
        }

        Vec3 position = camera.getPosition();
        boolean continuous = listenerEntity == entity
                && LISTENER_POSITION.distanceSquared(position.x, position.y, position.z) <= 16384.0;
        LISTENER_POSITION.set(position.x, position.y, position.z);
        if (!LISTENER_POSITION.isFinite()) {
            listenerEntity = null;
            return false;
        }

        Vec3 movement = entity.getDeltaMovement();
        // Delta movement is per tick; multiplying by 20 ticks per second gives blocks per second.
        LISTENER_VELOCITY_SAMPLE.set(movement.x, movement.y, movement.z).mul(20.0);
        // When riding or standing on a moving physics body, the rigid-body velocity at the
        // entity's position replaces its own motion, unless the body is ground, unavailable or
        // stale.
        if (entity.isPassenger() || entity.onGround()) {
            MountedBodyView mount = SynaxisClientPhysics.mountedBody(entity, 1.0F).orElse(null);
            if (mount != null && mount.available() && !mount.ground() && !mount.body().stale()) {
                pointVelocity(mount.body(), mount.entityPositionWorld(), LISTENER_VELOCITY_SAMPLE);
            }
        }
        // A non-finite sample is zeroed so it cannot poison the smoothed velocity.
        if (!LISTENER_VELOCITY_SAMPLE.isFinite()) LISTENER_VELOCITY_SAMPLE.zero();

        if (continuous) LISTENER_VELOCITY.lerp(LISTENER_VELOCITY_SAMPLE, 0.35);
        else LISTENER_VELOCITY.set(LISTENER_VELOCITY_SAMPLE);
        listenerEntity = entity;
        return true;
    }

    /**
     * Rigid-body point velocity v + ω × r: (point - centre) × ω is r × ω, and negating it gives ω
     * × r. Example: ω = (0,1,0), r = (1,0,0) gives (0,0,-1) added to v.
     */
    private static void pointVelocity(PhysicsRenderView body, Vector3dc point, Vector3d target) {
        target.set(point)
                .sub(body.positionWorld())
                .cross(body.omega())
                .negate()
                .add(body.velocity());
    }

    /**
     * Runs when a source starts, only for thrust core sounds. It prepares headphone handling, then
     * lifts the OpenAL source's max gain above 1 when AL_SOFT_gain_clamp_ex is present, bounded
     * between 1 and MAX_BOOST; without the extension the limit stays 1. The channel volume is set
     * again so that the new limit takes effect at once.
     */
    @SubscribeEvent
    public static void prepareGain(PlaySoundSourceEvent event) {
        if (!(event.getSound() instanceof ThrustCoreSoundInstance sound)) return;
        Channel channel = event.getChannel();
        ThrustCoreHeadphones.prepareChannel(channel);
        if (!AL10.alIsExtensionPresent("AL_SOFT_gain_clamp_ex")) {
            sound.setGainLimit(1.0F);
            return;
        }
        // The context gain limit exposed by AL_SOFT_gain_clamp_ex
        float limit = Math.clamp(AL10.alGetFloat(SOFTGainClampEx.AL_GAIN_LIMIT_SOFT), 1.0F,
                ThrustCoreSoundInstance.MAX_BOOST);
        // The raw OpenAL source id is read through the channel accessor, because Channel does not
        // expose it.
        AL10.alSourcef(((ThrustCoreAudioChannelAccessor) channel).controlEngineering$source(), AL10.AL_MAX_GAIN, limit);
        sound.setGainLimit(limit);
        channel.setVolume(sound.playbackVolume(
                Minecraft.getInstance().options.getSoundSourceVolume(sound.getSource())
        ));
    }

    /**
     * Only client levels count; emitters of other levels are kept, and the listener is reset
     * because its entity may belong to the unloaded level.
     */
    @SubscribeEvent
    public static void levelUnloaded(LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ClientLevel)) return;
        SoundManager manager = Minecraft.getInstance().getSoundManager();
        EMITTERS.values().removeIf(emitter -> {
            if (emitter.owner.getLevel() != event.getLevel()) return false;
            emitter.silence(manager);
            return true;
        });
        listenerEntity = null;
    }

    /**
     * Silences first, so every voice is stopped before the records are dropped.
     */
    @SubscribeEvent
    public static void loggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        silenceAll(Minecraft.getInstance().getSoundManager());
        EMITTERS.clear();
    }

    /**
     * Silencing is deferred onto the client thread; emitters stay registered, and their next play
     * builds fresh voices because silence clears them.
     */
    public static void soundReloaded() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.level == null) return;
        minecraft.execute(() -> silenceAll(minecraft.getSoundManager()));
    }

    /**
     * Emitters stay in the map, so they can resume on a later tick.
     */
    private static void silenceAll(SoundManager manager) {
        EMITTERS.values().forEach(emitter -> emitter.silence(manager));
        listenerEntity = null;
    }

    /**
     * Per-core record holding the sound cycle, the world pose, the smoothed mix values and the
     * voice set, which exists only while the emitter is playing.
     */
    private static final class Emitter {
        final AbstractThrustCoreBlockEntity owner;
        final ThrustCoreSoundCycle cycle = new ThrustCoreSoundCycle();
        final Vector3d position = new Vector3d();
        final Vector3d front = new Vector3d();
        final Vector3d motion = new Vector3d();
        final Vector3d toListener = new Vector3d();
        long seen;
        double thrust;
        boolean burning;
        /**
         * One-shot ignition flag set by updateAfterburning and cleared after one play or on
         * silence.
         */
        boolean ignite;
        int coolTicks = IGNITION_REARM_TICKS;
        /**
         * Sticky: once a moving body view was seen, locate refuses any tick without one instead of
         * using an untransformed position.
         */
        boolean mounted;
        PhysicsRenderView body;
        double distanceSquared;
        double throttle;
        double afterburner;
        double gain;
        /**
         * Starts and resets at 1.0, meaning no pitch shift.
         */
        double doppler = 1.0;
        ThrustCoreAudioVoices voices;

        Emitter(AbstractThrustCoreBlockEntity owner) { this.owner = owner; }

        /**
         * Ignition fires only on an active call that follows at least 10 inactive calls; coolTicks
         * resets to 0 on each active call and counts up, capped at 10. Example: 4 inactive calls
         * between bursts leave coolTicks at 4, so no second ignition plays. The initial value of
         * 10 lets the first activation ignite.
         */
        void updateAfterburning(boolean active) {
            ignite = active && coolTicks >= IGNITION_REARM_TICKS;
            coolTicks = active ? 0 : Math.min(coolTicks + 1, IGNITION_REARM_TICKS);
            burning = active;
        }

        /**
         * Samples the nozzle pose, converts it to world space when the core rides a non-ground
         * body, stores distanceSquared, and reports whether the emitter is within range. It
         * returns false when the pose is missing, the body is unavailable or stale, a mounted core
         * lacks a moving view, or the result is not finite.
         */
        boolean locate(ClientLevel level, double rangeSquared) {
            if (!ThrustCoreNozzlePose.sample(owner, 1.0F, position, front)) return false;
            body = SynaxisClientPhysics.readRender(level, owner.getBlockPos(), 1.0F).orElse(null);
            boolean movingView = body != null && !body.ground();
            mounted |= movingView;
            // A body view that exists but is unusable skips this tick rather than playing at a
            // wrong place.
            if (body != null && (!body.available() || body.stale())) return false;
            if (mounted && !movingView) return false;
            if (movingView) {
                body.modelToWorldPosition(position, position);
                body.localToWorldDirection(front, front).normalize();
            }
            if (!position.isFinite() || !front.isFinite()) return false;
            distanceSquared = position.distanceSquared(LISTENER_POSITION);
            return distanceSquared < rangeSquared;
        }

        /**
         * Derives the emitter velocity, the facing factor, the smoothed Doppler and gain, and the
         * throttle and afterburner mix, then hands them to the voices. A true result from the
         * voices ends the parking phase of the cycle.
         */
        void play(SoundManager manager, ControlEngineeringClientConfig.ThrustCoreAudio settings) {
            if (body != null && mounted) pointVelocity(body, position, motion);
            else motion.zero();
            // The body view is only valid for the tick in which locate fetched it.
            body = null;
            if (!motion.isFinite()) motion.zero();
            double distance = Math.sqrt(distanceSquared);
            double direction = 0.0;
            double targetDoppler = 1.0;
            // Below 1 cm the direction is undefined, so direction stays 0 and there is no Doppler
            // shift.
            if (distance >= 0.01) {
                toListener.set(LISTENER_POSITION).sub(position).div(distance);
                // Cosine between the nozzle front and the way to the listener: 1 in front, -1
                // behind; clamping absorbs rounding.
                direction = Math.clamp(toListener.dot(front), -1.0, 1.0);
                if (settings.doppler()) {
                    targetDoppler = ThrustCoreAcoustics.doppler(
                            distance,
                            toListener.dot(motion),
                            toListener.dot(LISTENER_VELOCITY),
                            settings.speedOfSound()
                    );
                }
            }
            doppler = ThrustCoreAcoustics.smooth(doppler, targetDoppler, 0.12);

            gain = ThrustCoreAcoustics.smooth(
                    gain,
                    ThrustCoreAcoustics.distanceGain(distance, settings.range(), settings.attenuationScale()) * settings.volume(),
                    0.10
            );

            double afterburnerStart = owner.afterburnerPoint();
            double targetThrottle = ThrustCoreJetMix.dryThrottle(thrust, afterburnerStart);
            double targetAfterburner = burning
                    ? ThrustCoreJetMix.afterburnerLevel(thrust, afterburnerStart, settings.afterburnerRamp())
                    : 0.0;
            // The first play after creation or silence snaps throttle and afterburner to their
            // targets instead of ramping up from zero.
            if (voices == null) {
                throttle = targetThrottle;
                afterburner = targetAfterburner;
                voices = new ThrustCoreAudioVoices();
            } else {
                throttle = ThrustCoreAcoustics.smooth(throttle, targetThrottle, 0.20);
                afterburner = ThrustCoreAcoustics.smooth(afterburner, targetAfterburner, 0.12);
            }
            // The relative speed passed on is the length of the difference between the emitter and
            // listener velocities.
            if (voices.update(manager, position, cycle.state(), distance, direction, throttle, afterburner, burning, ignite,
                    motion.distance(LISTENER_VELOCITY), gain, owner.soundVolume(), doppler, settings)) cycle.finishParking();
            ignite = false;
        }

        /**
         * Drops the voices and resets gain and Doppler so the next play starts fresh.
         * finishParking stops a STOPPING cycle from waiting on a stop sound that no longer exists.
         */
        void silence(SoundManager manager) {
            body = null;
            ignite = false;
            gain = 0.0;
            doppler = 1.0;
            if (voices != null) {
                voices.close(manager);
                voices = null;
            }
            cycle.finishParking();
        }
    }
}
