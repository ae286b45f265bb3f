package com.prirazo.controlengineering.client.sound;

import com.mojang.blaze3d.audio.Channel;
import com.prirazo.controlengineering.integration.aviation.client.AviationHeadphones;
import com.prirazo.controlengineering.item.NoiseCancellingHeadphonesItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/// Applies [NoiseCancellingHeadphonesItem]s worn by the local [player][LocalPlayer] to the gain and
/// high-frequency filtering of thrust core sound [channels][Channel].
@EventBusSubscriber(modid = "control_engineering", value = Dist.CLIENT)
public final class ThrustCoreHeadphones {
    /// High-frequency gain once the headphones are fully worn.
    private static final float WORN_HIGH_FREQUENCY = 0.2F;

    /// Volume multiplier once the headphones are fully worn.
    private static final float WORN_VOLUME = 0.3F;
    /**
     * Each tick moves the fade one step, so a full fade in or out takes 6 ticks; at step 3 the
     * amount is 0.5, giving volume 0.65 and high frequency 0.6.
     */
    private static final int TRANSITION_TICKS = 6;

    private record Profile(float volume, float highFrequency) {}

    private static final Profile NORMAL = new Profile(1.0F, 1.0F);
    /**
     * Volatile so a reader on another thread sees each newly published profile whole; replaced,
     * never mutated.
     */
    private static volatile Profile profile = NORMAL;

    private static LocalPlayer wearer;
    /**
     * Always within [0, TRANSITION_TICKS]; 0 means no headphone effect.
     */
    private static int equippedTicks;

    private ThrustCoreHeadphones() {}

    private static boolean aviationLoaded() {
        return ModList.get().isLoaded("aviation");
    }

    // Aviation's headphones take over when that mod is loaded.
    static float volumeMultiplier() {
        return aviationLoaded() ? AviationHeadphones.volumeMultiplier() : profile.volume;
    }

    /**
     * With Aviation loaded the tick never changes the profile, so this stays at 1.
     */
    public static float highFrequency() {
        return profile.highFrequency;
    }

    // Delegates to Aviation when loaded, otherwise enables the headphone filter on the channel.
    static void prepareChannel(Channel channel) {
        if (aviationLoaded()) {
            AviationHeadphones.prepareChannel(channel);
            return;
        }
        ((ThrustCoreHeadphoneChannel) channel).controlEngineering$enableHeadphones();
    }

    // Fades the profile in or out over TRANSITION_TICKS while the headphones are worn or removed.
    @SubscribeEvent
    public static void clientTick(ClientTickEvent.Pre event) {
        if (aviationLoaded()) {
            return;
        }
        final var mc = Minecraft.getInstance();
        // Without a level there is no wearer, even if a player object still exists.
        final var current = mc.level == null ? null : mc.player;
        // An identity change invalidates every cached gain immediately. Do not wait for
        // the fade timer when crossing a level, server, reconnect, or player-object boundary.
        if (current != wearer) {
            reset();
            wearer = current;
        }
        // Pausing freezes the fade at its current step.
        if (current == null || mc.isPaused()) {
            return;
        }

        final var worn = current.isAlive()
                && !current.isSpectator()
                && NoiseCancellingHeadphonesItem.isWornBy(current);
        // Steps toward fully worn or fully removed; at either end nothing changes and the profile
        // is not rebuilt.
        final var next = Math.clamp(equippedTicks + (worn ? 1 : -1), 0, TRANSITION_TICKS);
        if (next == equippedTicks) {
            return;
        }
        equippedTicks = next;
        final var amount = next / (float) TRANSITION_TICKS;
        // Keep the two channel fields as one immutable state so a reader can never
        // combine a newly interpolated frequency with a stale volume (or vice versa).
        profile = next == 0
                        ? NORMAL
                :
                        new Profile(Mth.lerp(amount, 1.0F, WORN_VOLUME),
                                Mth.lerp(amount, 1.0F, WORN_HIGH_FREQUENCY));
    }

    // Clears the filter right away on logout instead of waiting for the next tick's identity check.
    @SubscribeEvent
    public static void loggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        reset();
    }

    /**
     * Restores full volume and unfiltered sound and forgets the wearer, so the next tick starts a
     * fresh fade.
     */
    private static void reset() {
        wearer = null;
        equippedTicks = 0;
        profile = NORMAL;
    }
}
