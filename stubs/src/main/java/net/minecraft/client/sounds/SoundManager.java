// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager: only what control_engineering calls, written from its calls.
package net.minecraft.client.sounds;

public class SoundManager {
}
