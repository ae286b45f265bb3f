// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

/** Keeps the main camera and the built-in shaders registered by name (none until one is put). */
public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private final Map<String, ShaderInstance> shaders = new HashMap<>();

    public Camera getMainCamera() {
        return mainCamera;
    }

    public ShaderInstance getShader(String name) {
        return shaders.get(name);
    }

    public void putShader(String name, ShaderInstance shader) {
        shaders.put(name, shader);
    }

    public static ShaderInstance getRendertypeEnergySwirlShader() {
        return builtIn("rendertype_energy_swirl");
    }

    public static ShaderInstance getRendertypeEntityTranslucentEmissiveShader() {
        return builtIn("rendertype_entity_translucent_emissive");
    }

    /**
     * These shaders exist only after putShader registers them by name; Minecraft loads them all
     * itself on resource reload.
     */
    private static ShaderInstance builtIn(String name) {
        GameRenderer renderer = Minecraft.getInstance().gameRenderer;
        return renderer == null ? null : renderer.getShader(name);
    }
}
