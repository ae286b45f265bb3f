// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;

/** The sounds a block makes; the events are not stood in, so they stay null. */
public class SoundType {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, null, null);
    public static final SoundType METAL = new SoundType(1.0F, 1.5F, null, null);
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F, null, null);
    public static final SoundType EMPTY = new SoundType(0.0F, 1.0F, null, null);

    private final float volume;
    private final float pitch;
    private final SoundEvent placeSound;
    private final SoundEvent breakSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent placeSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.placeSound = placeSound;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }

    public SoundEvent getBreakSound() {
        return breakSound;
    }
}
