/*
 * Gives the rest of the mod Iris-dependent shader and render-type helpers that fall back when Iris
 * is not loaded or has proved incompatible. Each public method checks available and then calls the
 * adapter. On a RuntimeException or LinkageError it disables itself and returns the fallback:
 * false for the flags, null for shaders, and the unwrapped material for render types. The disabled
 * flag is shared by all entry points and is never reset.
 */
package com.prirazo.controlengineering.integration.iris.client;

import com.prirazo.controlengineering.ControlEngineering;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.neoforged.fml.ModList;

/**
 * 解析Iris时委托给专用适配器，并保持不安装时直接返回回退值。
 */
public final class IrisThrustCoreBridge {
    /**
     * Set by the first failure from the adapter or from an EmissiveRenderType draw; after that,
     * available is false.
     */
    private static boolean disabled;

    enum EmissiveMode {OPAQUE, ADDITIVE, ALPHA}

    private IrisThrustCoreBridge() {
    }

    private static boolean available() {
        // ModList.get() is checked for null before isLoaded is called.
        return !disabled && ModList.get() != null && ModList.get().isLoaded("iris");
    }

    public static boolean shaderPackInUse() {
        if (!available()) return false;
        try {
            return IrisThrustCoreAdapter.shaderPackInUse();
        } catch (RuntimeException | LinkageError e) {
            disable(e);
            return false;
        }
    }

    public static boolean shadowPass() {
        if (!available()) return false;
        try {
            return IrisThrustCoreAdapter.shadowPass();
        } catch (RuntimeException | LinkageError e) {
            disable(e);
            return false;
        }
    }

    /// 普通发光结构的Iris着色器。
    public static ShaderInstance selectEmissiveShader() {
        return selectEmissiveShader(false);
    }

    /// Alpha发光材质的Iris着色器。
    public static ShaderInstance selectAlphaEmissiveShader() {
        return selectEmissiveShader(true);
    }

    private static ShaderInstance selectEmissiveShader(final boolean alpha) {
        if (!available()) return null;
        try {
            return IrisThrustCoreAdapter.selectEmissiveShader(alpha);
        } catch (RuntimeException | LinkageError e) {
            disable(e);
            return null;
        }
    }

    /// 包装普通发光渲染类型；additive为真时使用加法混合。
    public static RenderType emissiveMaterial(final RenderType material, final boolean additive) {
        // additive false selects OPAQUE, not ALPHA; the alpha mode is reached only through
        // alphaEmissiveMaterial.
        return wrapEmissiveMaterial(material, additive ? IrisThrustCoreBridge.EmissiveMode.ADDITIVE : IrisThrustCoreBridge.EmissiveMode.OPAQUE);
    }

    /// 包装Alpha发光渲染类型。
    public static RenderType alphaEmissiveMaterial(final RenderType material) {
        return wrapEmissiveMaterial(material, IrisThrustCoreBridge.EmissiveMode.ALPHA);
    }

    private static RenderType wrapEmissiveMaterial(final RenderType material, final IrisThrustCoreBridge.EmissiveMode mode) {
        if (!available()) return material;
        try {
            return IrisThrustCoreAdapter.wrap(material, mode);
        } catch (RuntimeException | LinkageError e) {
            disable(e);
            return material;
        }
    }

    /**
     * Logs only the first failure; later calls return at once.
     */
    static void disable(final Throwable throwable) {
        if (disabled) return;
        disabled = true;
        ControlEngineering.LOGGER.warn("Iris thrust core adapter is incompatible; using the existing shader route", throwable);
    }
}
