// Stand-in for Minecraft's net.minecraft.client.renderer.RenderStateShard: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer;

public class RenderStateShard {
    public static class ShaderStateShard {
    }
    public static class TextureStateShard {
    }
}
