// Stand-in for Iris's net.irisshaders.iris.pipeline.programs.ShaderMap: only what control_engineering calls, written from its calls.
package net.irisshaders.iris.pipeline.programs;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.renderer.ShaderInstance;

public class ShaderMap {
    private final Map<ShaderKey, ShaderInstance> shaders = new EnumMap<>(ShaderKey.class);

    public ShaderInstance getShader(ShaderKey key) {
        return shaders.get(key);
    }

    public void putShader(ShaderKey key, ShaderInstance shader) {
        shaders.put(key, shader);
    }
}
