// Stand-in for Minecraft's net.minecraft.client.renderer.FaceInfo: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer;

public class FaceInfo {
    public static class VertexInfo {
    }
}
