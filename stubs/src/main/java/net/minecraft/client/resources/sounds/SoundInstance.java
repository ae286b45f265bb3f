// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance: only what control_engineering calls, written from its calls.
package net.minecraft.client.resources.sounds;

public class SoundInstance {
    public static class Attenuation {
    }
}
