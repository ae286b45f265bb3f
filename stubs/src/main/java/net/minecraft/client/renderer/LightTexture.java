// Stand-in for Minecraft's net.minecraft.client.renderer.LightTexture: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer;

/** Packed light: block level in bits 4-7 of the low half, sky level in bits 4-7 of the high half. */
public final class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;

    private LightTexture() {
    }

    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }

    public static int block(int packed) {
        return (packed & 0xFFFF) >> 4;
    }

    public static int sky(int packed) {
        return packed >> 20 & 0xFFFF;
    }
}
