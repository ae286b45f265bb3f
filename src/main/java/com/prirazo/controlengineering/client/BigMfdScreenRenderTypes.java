/*
 * Builds and caches the render layer used to draw BigMfd screen textures. The private constructor
 * is never called: subclassing only gives screen() access to RenderType's protected shards, such
 * as the translucency, cull and lightmap states. screen() builds one layer per texture into a
 * concurrent map and hands the same one back on every later call.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Never instantiated. It extends RenderType to reach the protected state shards.
 */
public final class BigMfdScreenRenderTypes extends RenderType {
    /**
     * One layer per texture, made on first use and kept, so every call for a texture returns the
     * same instance and its quads share one batch.
     */
    private static final Map<ResourceLocation, RenderType> SCREENS = new ConcurrentHashMap<>();

    private BigMfdScreenRenderTypes() {
        // Only satisfies RenderType's constructor; since no instance is made, the name, buffer
        // size and empty setup and clear actions are never used.
        super("unused", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS,
            256, false, false, () -> {}, () -> {});
    }

    /**
     * Glowing screen texture in the entity vertex format. Blended, since the static overlays have
     * see-through parts over the attitude layers drawn behind them, and sorted for that reason.
     * Both sides draw, as the screens are single quads seen from either side of a tilted panel.
     * The texture is sampled without blur or mipmaps, so the small pixel art stays sharp.
     */
    public static RenderType screen(ResourceLocation texture) {
        // computeIfAbsent makes concurrent first calls for one texture settle on a single layer.
        // The two flags after the buffer size turn the crumbling overlay off and sorting on upload
        // on, and createCompositeState(false) gives the layer no outline.
        return SCREENS.computeIfAbsent(texture, key -> RenderType.create(
            "control_engineering_big_mfd_screen",
            DefaultVertexFormat.NEW_ENTITY,
            VertexFormat.Mode.QUADS,
            1536,
            false,
            true,
            RenderType.CompositeState.builder()
                .setShaderState(new ShaderStateShard(GameRenderer::getRendertypeEntityTranslucentEmissiveShader))
                .setTextureState(new TextureStateShard(key, false, false))
                .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                .setCullState(NO_CULL)
                .setLightmapState(LIGHTMAP)
                .setOverlayState(OVERLAY)
                .setDepthTestState(LEQUAL_DEPTH_TEST)
                .setWriteMaskState(COLOR_DEPTH_WRITE)
                .createCompositeState(false)));
    }
}
