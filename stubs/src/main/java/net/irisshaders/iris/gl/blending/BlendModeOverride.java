// Stand-in for Iris's net.irisshaders.iris.gl.blending.BlendModeOverride: only what control_engineering calls, written from its calls.
package net.irisshaders.iris.gl.blending;

public class BlendModeOverride {
    public static void restore() {
        BlendModeStorage.restoreBlend();
    }
}
