// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: only what control_engineering calls, written from its calls.
package net.minecraft.sounds;

public class SoundEvents {
}
