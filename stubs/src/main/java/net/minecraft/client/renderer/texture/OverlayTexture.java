// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates: u in the low half, v in the high half. */
public final class OverlayTexture {
    public static final int NO_OVERLAY = pack(0, 10);

    private OverlayTexture() {
    }

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
