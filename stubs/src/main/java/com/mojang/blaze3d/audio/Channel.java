// Stand-in for Minecraft (Mojang libraries)'s com.mojang.blaze3d.audio.Channel: only what control_engineering calls, written from its calls.
package com.mojang.blaze3d.audio;

/** One OpenAL source; the OpenAL calls themselves are output and do nothing here. */
public class Channel {
    private final int source;
    private float volume = 1.0F;
    private boolean destroyed;

    public Channel(int source) {
        this.source = source;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void destroy() {
        destroyed = true;
    }
}
