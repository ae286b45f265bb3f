// Stand-in for NeoForge's net.neoforged.neoforge.client...ChunkRenderTypeSet: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client;

import java.util.Iterator;
import java.util.List;

import net.minecraft.client.renderer.RenderType;

public final class ChunkRenderTypeSet implements Iterable<RenderType> {
    private final List<RenderType> renderTypes;

    private ChunkRenderTypeSet(List<RenderType> renderTypes) {
        this.renderTypes = renderTypes;
    }

    /**
     * Argument order and duplicates are kept here, while NeoForge stores a set ordered by chunk
     * layer.
     */
    public static ChunkRenderTypeSet of(RenderType... renderTypes) {
        return new ChunkRenderTypeSet(List.of(renderTypes));
    }

    public boolean isEmpty() {
        return renderTypes.isEmpty();
    }

    public List<RenderType> asList() {
        return renderTypes;
    }

    @Override
    public Iterator<RenderType> iterator() {
        return renderTypes.iterator();
    }
}
