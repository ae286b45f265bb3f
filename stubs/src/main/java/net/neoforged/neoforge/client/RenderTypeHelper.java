// Stand-in for NeoForge's net.neoforged.neoforge.client...RenderTypeHelper: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client;

import net.minecraft.client.renderer.RenderType;

public final class RenderTypeHelper {
    private RenderTypeHelper() {
    }

    // Rendering does nothing here, so the chunk layer is handed back as its own entity layer.
    public static RenderType getEntityRenderType(RenderType chunkRenderType, boolean cull) {
        return chunkRenderType;
    }
}
