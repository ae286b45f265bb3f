// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

/**
 * A render layer: vertex format, primitive mode, buffer size and the state shards set up around a
 * draw. The factory methods return one instance per name and texture, so layers compare by
 * identity as the mod's maps expect. Drawing only releases the mesh.
 */
public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    public static CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode,
            int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    public static RenderType solid() {
        return cached("solid", () -> blockLayer("solid", false));
    }

    public static RenderType translucent() {
        return cached("translucent", () -> blockLayer("translucent", true));
    }

    public static RenderType debugQuads() {
        return cached("debug_quads", () -> create("debug_quads", DefaultVertexFormat.POSITION_COLOR,
                VertexFormat.Mode.QUADS, 1536, false, true, CompositeState.builder()
                        .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                        .setCullState(NO_CULL)
                        .createCompositeState(false)));
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return cached("entity_cutout:" + texture, () -> entityLayer("entity_cutout", texture, CULL));
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return cached("entity_cutout_no_cull:" + texture, () -> entityLayer("entity_cutout_no_cull", texture, NO_CULL));
    }

    private static RenderType cached(String key, java.util.function.Supplier<RenderType> factory) {
        RenderType existing = CACHE.get(key);
        if (existing != null) {
            return existing;
        }
        RenderType created = factory.get();
        RenderType raced = CACHE.putIfAbsent(key, created);
        return raced != null ? raced : created;
    }

    private static RenderType blockLayer(String name, boolean translucent) {
        // No shader shard is set for block, entity or debug layers here, while each of Minecraft's
        // layers sets the shader matching its vertex format.
        return create(name, DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, translucent ? 786432 : 4194304,
                true, translucent, CompositeState.builder()
                        .setLightmapState(LIGHTMAP)
                        .setTextureState(new TextureStateShard(TextureAtlas.LOCATION_BLOCKS, false, true))
                        .setTransparencyState(translucent ? TRANSLUCENT_TRANSPARENCY : NO_TRANSPARENCY)
                        .createCompositeState(true));
    }

    private static RenderType entityLayer(String name, ResourceLocation texture, CullStateShard cull) {
        return create(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, true, false,
                CompositeState.builder()
                        .setTextureState(new TextureStateShard(texture, false, false))
                        .setTransparencyState(NO_TRANSPARENCY)
                        .setCullState(cull)
                        .setLightmapState(LIGHTMAP)
                        .setOverlayState(OVERLAY)
                        .createCompositeState(true));
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public int bufferSize() {
        return bufferSize;
    }

    public boolean affectsCrumbling() {
        return affectsCrumbling;
    }

    public boolean sortOnUpload() {
        return sortOnUpload;
    }

    public Optional<RenderType> outline() {
        // Always empty here, composite layers included; in Minecraft a composite layer built with
        // createCompositeState(true) and a cutout texture returns its outline layer.
        return Optional.empty();
    }

    public boolean isOutline() {
        return false;
    }

    /** Sets the state up, "draws" (GL output, nothing), clears the state and releases the mesh. */
    public void draw(MeshData mesh) {
        // Nothing is uploaded or drawn between setup and clear; in Minecraft this step hands the
        // mesh to the buffer uploader, which draws it with the bound shader.
        try (mesh) {
            setupRenderState();
            clearRenderState();
        }
    }

    public static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.shards.forEach(RenderStateShard::setupRenderState),
                    () -> state.shards.forEach(RenderStateShard::clearRenderState));
            this.state = state;
        }

        public CompositeState state() {
            return state;
        }

        @Override
        public boolean isOutline() {
            // True for every layer built with createCompositeState(true), such as solid() and
            // entityCutout(); in Minecraft that argument only marks a layer as affecting outlines,
            // and isOutline is true only for the outline layers themselves.
            return state.outline;
        }
    }

    public static final class CompositeState {
        final List<RenderStateShard> shards;
        final boolean outline;

        private CompositeState(List<RenderStateShard> shards, boolean outline) {
            this.shards = shards;
            this.outline = outline;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private TextureStateShard texture;
            private ShaderStateShard shader;
            private TransparencyStateShard transparency;
            private DepthTestStateShard depthTest;
            private CullStateShard cull;
            private LightmapStateShard lightmap;
            private OverlayStateShard overlay;
            private OutputStateShard output;
            private WriteMaskStateShard writeMask;

            private CompositeStateBuilder() {
            }

            public CompositeStateBuilder setTextureState(TextureStateShard texture) {
                this.texture = texture;
                return this;
            }

            public CompositeStateBuilder setShaderState(ShaderStateShard shader) {
                this.shader = shader;
                return this;
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard transparency) {
                this.transparency = transparency;
                return this;
            }

            public CompositeStateBuilder setDepthTestState(DepthTestStateShard depthTest) {
                this.depthTest = depthTest;
                return this;
            }

            public CompositeStateBuilder setCullState(CullStateShard cull) {
                this.cull = cull;
                return this;
            }

            public CompositeStateBuilder setLightmapState(LightmapStateShard lightmap) {
                this.lightmap = lightmap;
                return this;
            }

            public CompositeStateBuilder setOverlayState(OverlayStateShard overlay) {
                this.overlay = overlay;
                return this;
            }

            public CompositeStateBuilder setOutputState(OutputStateShard output) {
                this.output = output;
                return this;
            }

            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard writeMask) {
                this.writeMask = writeMask;
                return this;
            }

            /** Shards left unset are skipped; set ones run in a fixed order. */
            public CompositeState createCompositeState(boolean outline) {
                List<RenderStateShard> shards = new java.util.ArrayList<>();
                for (RenderStateShard shard : new RenderStateShard[] {texture, shader, transparency, depthTest, cull,
                        lightmap, overlay, output, writeMask}) {
                    if (shard != null) {
                        shards.add(shard);
                    }
                }
                return new CompositeState(List.copyOf(shards), outline);
            }
        }
    }
}
