/*
 * Defines the three render types used to draw the thrust core and the shaders behind them.
 * registerShaders loads the mod's shaders into static fields, and the render types read those
 * fields through suppliers each time their state is set up, so they pick up shaders registered
 * after class initialization or after a reload. The emissive and unlit types use a replaced
 * vanilla shader when one is active (for emissive, a shader supplied by the Iris bridge comes
 * first) and otherwise the mod's own exact-colour shader. The afterburner type draws additive
 * position-colour quads, and disableAfterburner marks its current shader as failed so
 * afterburnerReady stays false until a new instance is registered.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.integration.iris.client.IrisThrustCoreBridge;

import java.io.IOException;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

/**
 * Extending RenderType gives access to its protected state shards such as NO_CULL,
 * LEQUAL_DEPTH_TEST and COLOR_WRITE.
 */
public final class ThrustCoreRenderTypes extends RenderType {
    /**
     * These four shader fields are null until the registerShaders callbacks run.
     */
    private static ShaderInstance emissiveShader;
    private static ShaderInstance unlitShader;
    private static ShaderInstance afterburnerShader;
    /**
     * Holds the afterburner instance marked as failed; it is compared by identity.
     */
    private static ShaderInstance failedAfterburnerShader;

    // Additive color blending that leaves the destination alpha untouched
    private static final TransparencyStateShard AFTERBURNER_BLEND = new TransparencyStateShard(
        "afterburner_additive",
        () -> {
            // Colour factors SRC_ALPHA and ONE give src × srcAlpha + dst, so a fully transparent
            // fragment adds nothing.
            RenderSystem.enableBlend();
            RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE,
                GlStateManager.SourceFactor.ZERO,
                GlStateManager.DestFactor.ONE);
        },
        () -> {
            // Restores the default blend function so later render types are not left additive.
            RenderSystem.disableBlend();
            RenderSystem.defaultBlendFunc();
        }
    );
    /**
     * POSITION_COLOR matches the afterburner shader's vertex format, and 0x8000 is a 32768 byte
     * buffer; COLOR_WRITE skips depth writes, so overlapping additive quads all add up while
     * LEQUAL still hides them behind solid geometry.
     */
    private static final RenderType AFTERBURNER = RenderType.create(
        "thrust_core_afterburner",
        DefaultVertexFormat.POSITION_COLOR,
        VertexFormat.Mode.QUADS,
        0x8000,
        false,
        false,
        RenderType.CompositeState.builder()
            .setShaderState(new ShaderStateShard(() -> afterburnerShader))
            .setTransparencyState(AFTERBURNER_BLEND)
            .setCullState(NO_CULL)
            .setOutputState(MAIN_TARGET)
            .setDepthTestState(LEQUAL_DEPTH_TEST)
            .setWriteMaskState(COLOR_WRITE)
            .createCompositeState(false));

    /**
     * Its shader is chosen by selectEmissiveShader each time the state is set up.
     */
    private static final RenderType EMISSIVE =
        IrisThrustCoreBridge.emissiveMaterial(
            material("thrust_core_emissive", ThrustCoreRenderTypes::selectEmissiveShader),
            false);

    private static final RenderType UNLIT = material("thrust_core_unlit", () ->
        compatibleShader(
            "rendertype_energy_swirl",
            GameRenderer.getRendertypeEnergySwirlShader(),
            unlitShader));

    private ThrustCoreRenderTypes() {
        super("unused", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS,
            256, false, false, () -> {}, () -> {});
    }

    /**
     * Returns the bridge's shader when the bridge gives one; otherwise it chooses between the
     * vanilla translucent emissive shader and the mod's own.
     */
    static ShaderInstance selectEmissiveShader() {
        var irisShader = IrisThrustCoreBridge.selectEmissiveShader();
        return irisShader != null ? irisShader : compatibleShader(
            "rendertype_entity_translucent_emissive",
            GameRenderer.getRendertypeEntityTranslucentEmissiveShader(),
            emissiveShader);
    }

    static boolean afterburnerReady() {
        // Because the comparison is by identity, a reload that registers a fresh afterburner
        // instance makes this true again.
        return afterburnerShader != null && afterburnerShader != failedAfterburnerShader;
    }

    static void disableAfterburner() {
        failedAfterburnerShader = afterburnerShader;
    }

    // Keeps a replaced shader, but falls back to the exact-color one when the vanilla shader is active
    private static ShaderInstance compatibleShader(String vanillaName,
                                                   ShaderInstance requested,
                                                   ShaderInstance exactColor) {
        // For example, if GameRenderer hands back the very instance registered under the vanilla
        // name, no replacement is active and exactColor is returned; a null request also falls
        // back to exactColor.
        var vanilla = Minecraft.getInstance().gameRenderer.getShader(vanillaName);
        return requested != null && requested != vanilla ? requested : exactColor;
    }

    private static RenderType material(String name, Supplier<ShaderInstance> shader) {
        return material(name, new ShaderStateShard(shader));
    }

    private static RenderType material(String name, ShaderStateShard shader) {
        // Opaque, back-face culled entity-format quads on the thrust core texture, without blur or
        // mipmaps, with lightmap and overlay, writing both colour and depth; the true flag lets
        // them take part in outlines.
        return RenderType.create(
            name,
            DefaultVertexFormat.NEW_ENTITY,
            VertexFormat.Mode.QUADS,
            1536,
            false,
            false,
            RenderType.CompositeState.builder()
                .setShaderState(shader)
                .setTextureState(new TextureStateShard(
                    ResourceLocation.fromNamespaceAndPath("control_engineering", "textures/block/thrust_core.png"),
                    false,
                    false))
                .setTransparencyState(NO_TRANSPARENCY)
                .setCullState(CULL)
                .setLightmapState(LIGHTMAP)
                .setOverlayState(OVERLAY)
                .setDepthTestState(LEQUAL_DEPTH_TEST)
                .setWriteMaskState(COLOR_DEPTH_WRITE)
                .createCompositeState(true));
    }

    public static RenderType emissive() {
        return EMISSIVE;
    }

    public static RenderType unlit() {
        return UNLIT;
    }

    static RenderType afterburner() {
        return AFTERBURNER;
    }

    public static void registerShaders(RegisterShadersEvent event) throws IOException {
        // Each ShaderInstance constructor reads its shader from resources and can throw
        // IOException, and each callback stores the loaded instance in its field.
        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                ControlEngineering.id("thrust_core_emissive"),
                DefaultVertexFormat.NEW_ENTITY),
            shader -> emissiveShader = shader);
        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                ControlEngineering.id("thrust_core_unlit"),
                DefaultVertexFormat.NEW_ENTITY),
            shader -> unlitShader = shader);
        // Uses the position-colour format to match the AFTERBURNER render type's vertices.
        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                ControlEngineering.id("thrust_core_afterburner_fallback"),
                DefaultVertexFormat.POSITION_COLOR),
            shader -> afterburnerShader = shader);
    }
}
