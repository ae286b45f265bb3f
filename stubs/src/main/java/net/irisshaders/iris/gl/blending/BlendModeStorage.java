// Stand-in for Iris's net.irisshaders.iris.gl.blending.BlendModeStorage: only what control_engineering calls, written from its calls.
package net.irisshaders.iris.gl.blending;

public class BlendModeStorage {
}
