// Stand-in for Minecraft (Mojang libraries)'s com.mojang.blaze3d.pipeline.RenderTarget: only what control_engineering calls, written from its calls.
package com.mojang.blaze3d.pipeline;

/** A framebuffer; binding is GL output and does nothing. */
public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void bindWrite(boolean setViewport) {
    }
}
