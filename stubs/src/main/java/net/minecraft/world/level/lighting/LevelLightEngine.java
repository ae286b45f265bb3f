// Stand-in for Minecraft's net.minecraft.world.level.lighting.LevelLightEngine: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LightLayer;

/**
 * Light is not propagated in the stand-in: the sky is fully lit, and block light is what the
 * block at the position emits itself.
 */
public class LevelLightEngine {
    private final BlockGetter level;

    public LevelLightEngine(BlockGetter level) {
        this.level = level;
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Sky light is 15 here even under cover. Minecraft lowers it wherever blocks stop it.
        return layer == LightLayer.SKY ? 15 : level.getLightEmission(pos);
    }
}
