// Stand-in for Iris's net.irisshaders.iris.api.v0.IrisApi: only what control_engineering calls, written from its calls.
package net.irisshaders.iris.api.v0;

import net.irisshaders.iris.Iris;
import net.irisshaders.iris.pipeline.WorldRenderingPipeline;

public class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();

    public static IrisApi getInstance() {
        return INSTANCE;
    }

    public boolean isShaderPackInUse() {
        return Iris.getPipelineManager().getPipelineNullable() != null;
    }

    public boolean isRenderingShadowPass() {
        WorldRenderingPipeline pipeline = Iris.getPipelineManager().getPipelineNullable();
        return pipeline != null && pipeline.isRenderingShadowPass();
    }
}
