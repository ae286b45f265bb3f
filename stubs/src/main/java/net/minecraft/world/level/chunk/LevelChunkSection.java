// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunkSection: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.chunk;

public class LevelChunkSection {
}
