// Stand-in for Iris's net.irisshaders.iris.gl.blending.BlendMode: only what control_engineering calls, written from its calls.
package net.irisshaders.iris.gl.blending;

public record BlendMode(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
}
