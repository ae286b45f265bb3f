// Stand-in for Iris's net.irisshaders.iris.vertices.ImmediateState: only what control_engineering calls, written from its calls.
package net.irisshaders.iris.vertices;

public class ImmediateState {
    public static boolean isRenderingLevel;
    public static boolean bypass;
    public static boolean mergeRendering;
}
