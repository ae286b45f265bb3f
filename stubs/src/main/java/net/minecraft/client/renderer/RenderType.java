// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer;

public class RenderType {
    public static class CompositeRenderType {
    }
    public static class CompositeState {
    }
}
