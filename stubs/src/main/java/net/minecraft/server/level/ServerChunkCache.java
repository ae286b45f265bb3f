// Stand-in for Minecraft's net.minecraft.server.level.ServerChunkCache: only what control_engineering calls, written from its calls.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

/** The chunks of a server level; looks them up without loading any. */
public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    @Nullable
    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return level.getChunkIfLoaded(chunkX, chunkZ);
    }
}
