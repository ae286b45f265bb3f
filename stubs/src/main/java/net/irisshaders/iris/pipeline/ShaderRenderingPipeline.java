// Stand-in for Iris's net.irisshaders.iris.pipeline.ShaderRenderingPipeline: only what control_engineering calls, written from its calls.
package net.irisshaders.iris.pipeline;

import net.irisshaders.iris.pipeline.programs.ShaderMap;

public interface ShaderRenderingPipeline extends WorldRenderingPipeline {
    ShaderMap getShaderMap();

    boolean shouldOverrideShaders();
}
