/*
 * Wraps render types so that their draws can run through Iris's emissive shader with custom
 * blending. The bridge reaches this code only inside its catch blocks. wrap returns an
 * EmissiveRenderType that copies the material's settings and hands its state and transparency
 * calls back to the material. Its draw checks whether the bound shader is the Iris emissive shader
 * chosen for its mode. If it is, draw binds it, applies the blend override and draws; otherwise it
 * uses the plain shader draw. A LinkageError during draw disables the bridge for the rest of the
 * run.
 */
package com.prirazo.controlengineering.integration.iris.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.MeshData;

import java.util.Optional;

import net.irisshaders.batchedentityrendering.impl.BlendingStateHolder;
import net.irisshaders.batchedentityrendering.impl.TransparencyType;
import net.irisshaders.batchedentityrendering.impl.WrappableRenderType;
import net.irisshaders.iris.Iris;
import net.irisshaders.iris.api.v0.IrisApi;
import net.irisshaders.iris.gl.blending.BlendModeOverride;
import net.irisshaders.iris.pipeline.PipelineManager;
import net.irisshaders.iris.pipeline.ShaderRenderingPipeline;
import net.irisshaders.iris.pipeline.programs.ShaderKey;
import net.irisshaders.iris.vertices.ImmediateState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;

/**
 * 隔离Iris API与可选接口的具体解析。
 */
final class IrisThrustCoreAdapter {
    private IrisThrustCoreAdapter() {
    }

    static boolean shaderPackInUse() {
        return IrisApi.getInstance().isShaderPackInUse();
    }

    static boolean shadowPass() {
        return IrisApi.getInstance().isRenderingShadowPass();
    }

    /**
     * Returns null during the shadow pass, when ImmediateState.bypass is set, or when no pipeline
     * overrides shaders. Otherwise it looks up one of the two eyes shader keys, picked by the
     * alpha flag.
     */
    static ShaderInstance selectEmissiveShader(final boolean alpha) {
        if (shadowPass() || ImmediateState.bypass) return null;
        final PipelineManager manager = Iris.getPipelineManager();
        if (manager != null && manager.getPipelineNullable() instanceof final ShaderRenderingPipeline pipeline
                && pipeline.shouldOverrideShaders()) {
            return pipeline.getShaderMap().getShader(alpha ? ShaderKey.ENTITIES_EYES : ShaderKey.ENTITIES_EYES_TRANS);
        }
        return null;
    }

    static RenderType wrap(final RenderType material, final IrisThrustCoreBridge.EmissiveMode mode) {
        // 预先触及Iris接口，使不兼容版本在此处即失败。
        ((BlendingStateHolder) material).getTransparencyType();
        // Reading ImmediateState here also makes an incompatible Iris fail inside wrap. The bridge
        // catches that LinkageError and hands back the unwrapped material.
        ownsRenderState();
        return new EmissiveRenderType(material, mode);
    }

    private static boolean ownsRenderState() {
        return !ImmediateState.mergeRendering;
    }

    private static final class EmissiveRenderType extends RenderType implements WrappableRenderType, BlendingStateHolder {
        private final RenderType material;
        private final IrisThrustCoreBridge.EmissiveMode blendMode;

        /**
         * Copies format, draw mode, buffer size, crumbling and sort flags from the material and
         * reuses its setup and clear callbacks, so only the shader and blend handling in draw
         * differ.
         */
        private EmissiveRenderType(final RenderType material, final IrisThrustCoreBridge.EmissiveMode blendMode) {
            super("control_engineering_iris_emissive", material.format(), material.mode(), material.bufferSize(),
                    material.affectsCrumbling(), material.sortOnUpload(), material::setupRenderState, material::clearRenderState);
            this.material = material;
            this.blendMode = blendMode;
        }

        /**
         * Unwrapping, outlines and transparency type all report the wrapped material's values.
         */
        @Override
        public RenderType unwrap() {
            return material;
        }

        @Override
        public Optional<RenderType> outline() {
            return material.outline();
        }

        @Override
        public boolean isOutline() {
            return material.isOutline();
        }

        @Override
        public TransparencyType getTransparencyType() {
            return ((BlendingStateHolder) material).getTransparencyType();
        }

        @Override
        public void setTransparencyType(final TransparencyType type) {
            ((BlendingStateHolder) material).setTransparencyType(type);
        }

        @Override
        public void draw(final MeshData mesh) {
            // Read once, so that setup and clear in the finally block stay paired even if the
            // merge flag changes during the draw.
            final boolean ownsRenderState = ownsRenderState();
            // The try-with-resources closes the mesh on every exit, including the early returns
            // below.
            try (mesh) {
                try {
                    if (ownsRenderState) setupRenderState();
                    final ShaderInstance shader = RenderSystem.getShader();
                    // With no shader bound nothing is drawn, but the mesh is still closed and
                    // render state is cleared.
                    if (shader == null) return;
                    final ShaderInstance iris = blendMode == IrisThrustCoreBridge.EmissiveMode.ALPHA
                            ? IrisThrustCoreBridge.selectAlphaEmissiveShader()
                            : IrisThrustCoreBridge.selectEmissiveShader();
                    // Any other bound shader takes the ordinary path. Once the bridge is disabled,
                    // the selectors return null, so every later draw of this type lands here.
                    if (shader != iris) {
                        BufferUploader.drawWithShader(mesh);
                        return;
                    }
                    shader.setDefaultUniforms(mode(), RenderSystem.getModelViewMatrix(), RenderSystem.getProjectionMatrix(), Minecraft.getInstance().getWindow());
                    // 仅在着色器成功绑定后请求透明覆盖，保证异常时同步释放。
                    boolean blendApplied = false;
                    try {
                        shader.apply();
                        IrisEmissiveBlend.apply(blendMode);
                        blendApplied = true;
                        BufferUploader.draw(mesh);
                    } finally {
                        // Each cleanup sits in its own finally, so a throw from normalizing or
                        // clearing the shader still reaches BlendModeOverride.restore.
                        try {
                            if (!blendApplied) IrisEmissiveBlend.normalizeAfterFailedApply();
                        } finally {
                            try {
                                shader.clear();
                            } finally {
                                BlendModeOverride.restore();
                            }
                        }
                    }
                } finally {
                    if (ownsRenderState) clearRenderState();
                }
            } catch (final LinkageError e) {
                IrisThrustCoreBridge.disable(e);
            }
        }
    }
}
