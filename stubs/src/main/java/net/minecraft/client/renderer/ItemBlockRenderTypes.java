// Stand-in for Minecraft's net.minecraft.client.renderer.ItemBlockRenderTypes: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.material.Fluid;

/** Keeps the render layer chosen for each fluid; unset fluids draw in the solid layer. */
public final class ItemBlockRenderTypes {
    /**
     * Starts empty, unlike Minecraft's, which already maps both water fluids to translucent.
     */
    private static final Map<Fluid, RenderType> FLUID_LAYERS = new ConcurrentHashMap<>();

    private ItemBlockRenderTypes() {
    }

    public static void setRenderLayer(Fluid fluid, RenderType layer) {
        FLUID_LAYERS.put(fluid, layer);
    }

    public static RenderType getRenderLayer(Fluid fluid) {
        return FLUID_LAYERS.getOrDefault(fluid, RenderType.solid());
    }
}
