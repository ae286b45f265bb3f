// Stand-in for Iris's net.irisshaders.iris.pipeline.WorldRenderingPipeline: only what control_engineering calls, written from its calls.
package net.irisshaders.iris.pipeline;

public interface WorldRenderingPipeline {
    default boolean isRenderingShadowPass() {
        return false;
    }
}
