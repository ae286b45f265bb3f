// Stand-in for Minecraft (Mojang libraries)'s com.mojang.blaze3d.vertex.VertexFormat: only what control_engineering calls, written from its calls.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public static class Mode {
    }
}
