// Stand-in for Minecraft's net.minecraft.world.level.LightLayer: only what control_engineering calls, written from its calls.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
