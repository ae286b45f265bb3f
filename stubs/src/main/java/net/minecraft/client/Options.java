// Stand-in for Minecraft's net.minecraft.client.Options: only what control_engineering calls, written from its calls.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.sounds.SoundSource;

import org.lwjgl.glfw.GLFW;

/** Client settings: key mappings, HUD visibility and the per-category sound volumes (1.0 unless set). */
public class Options {
    public final KeyMapping keyTogglePerspective =
            new KeyMapping("key.togglePerspective", GLFW.GLFW_KEY_F5, "key.categories.misc");
    /**
     * Holds only the perspective key here; Minecraft's array lists every binding.
     */
    public KeyMapping[] keyMappings = {keyTogglePerspective};
    public boolean hideGui;
    private final Map<SoundSource, Float> sourceVolumes = new HashMap<>();

    public float getSoundSourceVolume(SoundSource source) {
        return sourceVolumes.getOrDefault(source, 1.0F);
    }

    public void setSoundSourceVolume(SoundSource source, float volume) {
        sourceVolumes.put(source, volume);
    }
}
