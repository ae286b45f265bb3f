// Stand-in for Minecraft (Mojang libraries)'s com.mojang.blaze3d.platform.GlStateManager: only what control_engineering calls, written from its calls.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public static class DestFactor {
    }
    public static class SourceFactor {
    }
}
