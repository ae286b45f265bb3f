// Stand-in for NeoForge's net.neoforged.neoforge.client.event.sound.PlaySoundSourceEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.event.sound;

import com.mojang.blaze3d.audio.Channel;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.neoforged.bus.api.Event;

public class PlaySoundSourceEvent extends Event {
    private final SoundInstance sound;
    private final Channel channel;

    public PlaySoundSourceEvent(SoundInstance sound, Channel channel) {
        this.sound = sound;
        this.channel = channel;
    }

    public SoundInstance getSound() {
        return sound;
    }

    public Channel getChannel() {
        return channel;
    }
}
