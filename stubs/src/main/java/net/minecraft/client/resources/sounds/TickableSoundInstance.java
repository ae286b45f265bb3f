// Stand-in for Minecraft's net.minecraft.client.resources.sounds.TickableSoundInstance: only what control_engineering calls, written from its calls.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
