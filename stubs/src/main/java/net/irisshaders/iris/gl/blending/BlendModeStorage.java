// Stand-in for Iris's net.irisshaders.iris.gl.blending.BlendModeStorage: only what control_engineering calls, written from its calls.
package net.irisshaders.iris.gl.blending;

/** The blend mode a shader forced; while one is held the blend is locked, null releases it. */
public class BlendModeStorage {
    private static BlendMode override;
    private static boolean blendLocked;

    public static boolean isBlendLocked() {
        return blendLocked;
    }

    public static BlendMode getOverride() {
        return override;
    }

    public static void overrideBlend(BlendMode mode) {
        override = mode;
        blendLocked = mode != null;
    }

    public static void restoreBlend() {
        override = null;
        blendLocked = false;
    }
}
