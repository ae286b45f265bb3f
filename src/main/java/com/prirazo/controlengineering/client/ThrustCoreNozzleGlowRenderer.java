/*
 * Builds two translucent render layers, glow and ring, that share one shader supplier, and draws
 * each as a single textured quad whose alpha follows an intensity value. Registration comes first:
 * registerShader stores the loaded shader in a static field and registerBuffer hands both layers
 * to the buffer setup. Until the shader exists, render draws nothing. Each frame render draws the
 * glow plate, then the ring plate, in the pose it receives, and skips a plate whose intensity
 * rounds to zero alpha.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.integration.iris.client.IrisThrustCoreBridge;

import java.io.IOException;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.neoforged.neoforge.client.event.RegisterRenderBuffersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

/**
 * Translucent overlay layers for the nozzle lip: a glow plate and a ring plate,
 * both drawn full-bright with color writes only.
 */
public final class ThrustCoreNozzleGlowRenderer {
    /**
     * Plate edges in model units: 5/32 to 27/32 gives a square 22/32 wide, centered on 0.5.
     */
    private static final float MIN = 5f / 32f;
    private static final float MAX = 27f / 32f;
    /**
     * The two plates sit 0.000625 apart along z, so they never share a plane.
     */
    private static final float GLOW_Z = 0.124375F;
    private static final float RING_Z = 0.12375F;

    /**
     * Assigned only by the registerShader callback and null until then, which render checks before
     * drawing.
     */
    private static ShaderInstance shader;

    private static final RenderType GLOW = layer("thrust_core_nozzle_glow", "plate_glow");
    private static final RenderType RING = layer("thrust_core_nozzle_ring", "plate_ring");

    private ThrustCoreNozzleGlowRenderer() {
    }

    /**
     * The shader shard takes selectShader as a supplier, so both layers can be built during static
     * initialization, before any shader is loaded.
     */
    private static RenderType layer(String name, String texture) {
        // Arguments: buffer size 1536, no crumbling, sorted on upload. Color-only writes keep the
        // translucent plate out of the depth buffer, so it never hides what lies behind it. The
        // built layer is passed through the Iris bridge, and the result is the layer that is used.
        RenderType.CompositeRenderType source = RenderType.create(name,
                DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, false, true,
                RenderType.CompositeState.builder()
                        .setShaderState(new RenderStateShard.ShaderStateShard(
                                ThrustCoreNozzleGlowRenderer::selectShader))
                        .setTextureState(new RenderStateShard.TextureStateShard(
                                ControlEngineering.id("textures/block/thrust_core_nozzle/" + texture + ".png"),
                                false, false))
                        .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                        .setLightmapState(RenderStateShard.LIGHTMAP)
                        .setOverlayState(RenderStateShard.OVERLAY)
                        .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                        .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                        .setCullState(RenderStateShard.CULL)
                        .createCompositeState(false));
        return IrisThrustCoreBridge.alphaEmissiveMaterial(source);
    }

    /** Prefers the Iris alpha-emissive shader when one is available, else the own shader. */
    private static ShaderInstance selectShader() {
        // Called each time a layer sets up its shader state, so an Iris shader appearing or going
        // away takes effect without rebuilding the layers.
        ShaderInstance iris = IrisThrustCoreBridge.selectAlphaEmissiveShader();
        return iris != null ? iris : shader;
    }

    /**
     * The ShaderInstance constructor can throw IOException while reading shader resources. The
     * event hands the finished instance to the callback, which stores it in the static field.
     */
    public static void registerShader(RegisterShadersEvent event) throws IOException {
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                        ControlEngineering.id("thrust_core_nozzle_glow"), DefaultVertexFormat.NEW_ENTITY),
                instance -> shader = instance);
    }

    /**
     * Registering both layers gives each one its own buffer in the buffer source, so getBuffer in
     * renderLayer returns a dedicated buffer.
     */
    public static void registerBuffer(RegisterRenderBuffersEvent event) {
        event.registerRenderBuffer(GLOW);
        event.registerRenderBuffer(RING);
    }

    static void render(PoseStack pose, MultiBufferSource buffers, double glow, double ring) {
        // Nothing is drawn before the shader is loaded or during the Iris shadow pass.
        if (shader == null || IrisThrustCoreBridge.shadowPass()) {
            return;
        }
        renderLayer(pose, buffers, GLOW, GLOW_Z, glow);
        renderLayer(pose, buffers, RING, RING_Z, ring);
    }

    private static void renderLayer(PoseStack pose, MultiBufferSource buffers,
            RenderType type, float z, double intensity) {
        // The negated test also rejects NaN, not only zero and negative values.
        if (!(intensity > 0)) {
            return;
        }
        // Intensity is clamped to 1 and scaled to 0..255. For example, 0.5 gives round(127.5) =
        // 128, 3.0 gives 255, and 0.001 gives 0, which the next check skips.
        int alpha = (int) Math.round(Math.min(1.0, intensity) * 255.0);
        if (alpha == 0) {
            return;
        }
        VertexConsumer consumer = buffers.getBuffer(type);
        PoseStack.Pose entry = pose.last();
        // The corners run counter-clockwise as seen from -z, matching the normal, so back-face
        // culling keeps that side. U runs from 0 at MAX x to 1 at MIN x, so the texture is
        // mirrored along x.
        vertex(consumer, entry, MAX, MAX, z, 0, 0, alpha);
        vertex(consumer, entry, MAX, MIN, z, 0, 1, alpha);
        vertex(consumer, entry, MIN, MIN, z, 1, 1, alpha);
        vertex(consumer, entry, MIN, MAX, z, 1, 0, alpha);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose entry,
            float x, float y, float z, float u, float v, int alpha) {
        // 0x00F000F0 packs block and sky light of 240 each, so the plate is full-bright whatever
        // light the nozzle renderer received.
        consumer.addVertex(entry.pose(), x, y, z)
                .setColor(255, 255, 255, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0x00F000F0)
                .setNormal(entry, 0, 0, -1);
    }
}
