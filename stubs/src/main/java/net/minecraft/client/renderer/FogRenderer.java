// Stand-in for Minecraft's net.minecraft.client.renderer.FogRenderer: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer;

public final class FogRenderer {
    private FogRenderer() {
    }

    public enum FogMode {
        FOG_SKY,
        FOG_TERRAIN
    }
}
