/*
 * Exposes the OpenAL source id of a sound channel, so filters can be attached to that source.
 */
package com.prirazo.controlengineering.integration.minecraft.mixin;

import com.mojang.blaze3d.audio.Channel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Channel.class)
public interface ThrustCoreAudioChannelAccessor {
    @Accessor("source")
    int controlEngineering$source();
}
