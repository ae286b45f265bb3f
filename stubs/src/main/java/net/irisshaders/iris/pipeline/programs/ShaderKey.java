// Stand-in for Iris's net.irisshaders.iris.pipeline.programs.ShaderKey: only what control_engineering calls, written from its calls.
package net.irisshaders.iris.pipeline.programs;

public enum ShaderKey {
    ENTITIES_EYES,
    ENTITIES_EYES_TRANS
}
