// Stand-in for Minecraft's net.minecraft.sounds.SoundSource: only what control_engineering calls, written from its calls.
package net.minecraft.sounds;

/**
 * Only two of Minecraft's sound categories exist here.
 */
public enum SoundSource {
    MASTER("master"),
    BLOCKS("block");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
