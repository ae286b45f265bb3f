// Stand-in for NeoForge's net.neoforged.neoforge.event.level.ChunkEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.chunk.LevelChunk;

public abstract class ChunkEvent extends LevelEvent {
    private final LevelChunk chunk;

    protected ChunkEvent(LevelChunk chunk, LevelAccessor level) {
        super(level);
        this.chunk = chunk;
    }

    public LevelChunk getChunk() {
        return chunk;
    }

    /**
     * Lacks the isNewChunk flag that NeoForge's Load event carries.
     */
    public static class Load extends ChunkEvent {
        public Load(LevelChunk chunk, LevelAccessor level) {
            super(chunk, level);
        }
    }

    public static class Unload extends ChunkEvent {
        public Unload(LevelChunk chunk, LevelAccessor level) {
            super(chunk, level);
        }
    }
}
