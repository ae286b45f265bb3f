// Stand-in for Minecraft (Mojang libraries)'s com.mojang.blaze3d.vertex.DefaultVertexFormat: only what control_engineering calls, written from its calls.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    // Sizes in bytes: position 12, colour 4, uv 8, overlay 4, light 4, normal 4 (padded).
    public static final VertexFormat BLOCK = new VertexFormat("BLOCK", 32);
    public static final VertexFormat NEW_ENTITY = new VertexFormat("NEW_ENTITY", 36);
    public static final VertexFormat POSITION_COLOR = new VertexFormat("POSITION_COLOR", 16);
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("POSITION_TEX_COLOR", 24);

    private DefaultVertexFormat() {
    }
}
