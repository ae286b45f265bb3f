// Stand-in for Iris's net.irisshaders.iris.pipeline.PipelineManager: only what control_engineering calls, written from its calls.
package net.irisshaders.iris.pipeline;

public class PipelineManager {
    private WorldRenderingPipeline pipeline;

    public WorldRenderingPipeline getPipelineNullable() {
        return pipeline;
    }

    public void setPipeline(WorldRenderingPipeline pipeline) {
        this.pipeline = pipeline;
    }
}
