// Stand-in for Iris's net.irisshaders.iris.Iris: only what control_engineering calls, written from its calls.
package net.irisshaders.iris;

import net.irisshaders.iris.pipeline.PipelineManager;

public class Iris {
    private static final PipelineManager PIPELINE_MANAGER = new PipelineManager();

    public static PipelineManager getPipelineManager() {
        return PIPELINE_MANAGER;
    }
}
