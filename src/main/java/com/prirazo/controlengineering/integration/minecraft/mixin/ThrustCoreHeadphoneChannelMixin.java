/*
 * Adds a per-channel low-pass filter that cuts high frequencies by the level
 * ThrustCoreHeadphones.highFrequency() reports. enableHeadphones turns it on only when the OpenAL
 * EFX extension is present. After that, each setVolume call re-reads the level and retunes the
 * filter, creating it on first use and detaching it once the level reaches 1. destroy detaches and
 * deletes the filter before the channel is torn down.
 */
package com.prirazo.controlengineering.integration.minecraft.mixin;

import com.mojang.blaze3d.audio.Channel;
import com.prirazo.controlengineering.client.sound.ThrustCoreHeadphoneChannel;
import com.prirazo.controlengineering.client.sound.ThrustCoreHeadphones;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.EXTEfx;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Channel.class)
public abstract class ThrustCoreHeadphoneChannelMixin implements ThrustCoreHeadphoneChannel {
    @Unique
    private boolean controlEngineering$headphonesEnabled;
    @Unique
    private int controlEngineering$headphoneFilter;
    /**
     * Starts at 1, meaning unfiltered, so a level of 1 right after enabling makes no OpenAL calls.
     */
    @Unique
    private float controlEngineering$lastHeadphoneHighFrequency = 1.0F;

    @Override
    public void controlEngineering$enableHeadphones() {
        controlEngineering$headphonesEnabled = AL.getCapabilities().ALC_EXT_EFX;
        controlEngineering$updateHeadphoneFilter();
    }

    /**
     * Hooking the tail of setVolume lets each volume update also refresh the filter.
     */
    @Inject(method = "setVolume(F)V", at = @At("TAIL"))
    private void controlEngineering$updateHeadphones(float volume, CallbackInfo ci) {
        controlEngineering$updateHeadphoneFilter();
    }

    @Inject(method = "destroy()V", at = @At("HEAD"))
    private void controlEngineering$releaseHeadphones(CallbackInfo ci) {
        controlEngineering$headphonesEnabled = false;
        // A filter id of 0 means none was generated, so there is nothing to detach or delete.
        if (controlEngineering$headphoneFilter == 0) return;
        int source = ((ThrustCoreAudioChannelAccessor) this).controlEngineering$source();
        AL10.alSourcei(source, EXTEfx.AL_DIRECT_FILTER, 0);
        EXTEfx.alDeleteFilters(controlEngineering$headphoneFilter);
        controlEngineering$headphoneFilter = 0;
    }

    @Unique
    private void controlEngineering$updateHeadphoneFilter() {
        if (!controlEngineering$headphonesEnabled) return;
        float highFrequency = ThrustCoreHeadphones.highFrequency();
        // Skips all OpenAL calls when the level matches the last one applied.
        if (highFrequency == controlEngineering$lastHeadphoneHighFrequency) return;

        int source = ((ThrustCoreAudioChannelAccessor) this).controlEngineering$source();
        // A level of 1 or more means no cut, so the direct filter is detached but the filter
        // object is kept for reuse.
        if (highFrequency >= 1.0F) {
            AL10.alSourcei(source, EXTEfx.AL_DIRECT_FILTER, 0);
        } else {
            if (controlEngineering$headphoneFilter == 0) {
                controlEngineering$headphoneFilter = EXTEfx.alGenFilters();
                // Generation failed, so the pending AL error is read to clear it and filtering is
                // turned off for this channel without recording the level.
                if (controlEngineering$headphoneFilter == 0) {
                    AL10.alGetError();
                    controlEngineering$headphonesEnabled = false;
                    return;
                }
                EXTEfx.alFilteri(controlEngineering$headphoneFilter, EXTEfx.AL_FILTER_TYPE, EXTEfx.AL_FILTER_LOWPASS);
                // A gain of 1 keeps the overall volume. Only GAINHF, set below, scales high
                // frequencies: for example, 0.25 keeps a quarter of the high-frequency gain.
                EXTEfx.alFilterf(controlEngineering$headphoneFilter, EXTEfx.AL_LOWPASS_GAIN, 1.0F);
            }
            EXTEfx.alFilterf(controlEngineering$headphoneFilter, EXTEfx.AL_LOWPASS_GAINHF, highFrequency);
            // The filter is attached again after each change because a source copies the filter's
            // settings at attach time.
            AL10.alSourcei(source, EXTEfx.AL_DIRECT_FILTER, controlEngineering$headphoneFilter);
        }
        controlEngineering$lastHeadphoneHighFrequency = highFrequency;
    }
}
