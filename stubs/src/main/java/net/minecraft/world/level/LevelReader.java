// Stand-in for Minecraft's net.minecraft.world.level.LevelReader: only what control_engineering calls, written from its calls.
package net.minecraft.world.level;

public class LevelReader {
}
