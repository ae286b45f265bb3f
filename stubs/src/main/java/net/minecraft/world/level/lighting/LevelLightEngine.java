// Stand-in for Minecraft's net.minecraft.world.level.lighting.LevelLightEngine: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.lighting;

public class LevelLightEngine {
}
