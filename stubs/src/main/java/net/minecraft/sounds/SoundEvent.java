// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent: only what control_engineering calls, written from its calls.
package net.minecraft.sounds;

public class SoundEvent {
}
