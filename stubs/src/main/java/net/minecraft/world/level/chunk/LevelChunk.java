// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.chunk;

public class LevelChunk {
}
