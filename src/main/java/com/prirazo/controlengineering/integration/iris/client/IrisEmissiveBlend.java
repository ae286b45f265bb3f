/*
 * Pushes Iris blend overrides for emissive draws: apply stacks a replace mode, then an additive or
 * alpha mode, and for OPAQUE a final null override. normalizeAfterFailedApply runs the OPAQUE
 * sequence only when the storage reports a lock.
 */
package com.prirazo.controlengineering.integration.iris.client;

import net.irisshaders.iris.gl.blending.BlendMode;
import net.irisshaders.iris.gl.blending.BlendModeStorage;

/**
 * Iris可加载时负责补齐其未覆盖的透明度维度。
 */
final class IrisEmissiveBlend {
    private static final BlendMode REPLACE = new BlendMode(1, 0, 1, 0);
    private static final BlendMode ADDITIVE = new BlendMode(1, 1, 0, 1);
    private static final BlendMode ALPHA = new BlendMode(770, 771, 1, 771);

    private IrisEmissiveBlend() {
    }

    /// 着色器应用失败后补偿存储层可能已经叠加的阻断覆盖。
    static void normalizeAfterFailedApply() {
        if (BlendModeStorage.isBlendLocked()) {
            apply(IrisThrustCoreBridge.EmissiveMode.OPAQUE);
        }
    }

    /**
     * Order matters here: REPLACE is always pushed first, and ADDITIVE serves both the OPAQUE and
     * ADDITIVE modes.
     */
    static void apply(final IrisThrustCoreBridge.EmissiveMode mode) {
        BlendModeStorage.overrideBlend(REPLACE);
        BlendModeStorage.overrideBlend(mode == IrisThrustCoreBridge.EmissiveMode.ALPHA ? ALPHA : ADDITIVE);
        if (mode == IrisThrustCoreBridge.EmissiveMode.OPAQUE) {
            BlendModeStorage.overrideBlend(null);
        }
    }
}
