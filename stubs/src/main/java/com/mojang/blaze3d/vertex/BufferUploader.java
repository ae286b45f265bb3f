// Stand-in for Minecraft (Mojang libraries)'s com.mojang.blaze3d.vertex.BufferUploader: only what control_engineering calls, written from its calls.
package com.mojang.blaze3d.vertex;

/** Uploading and drawing are GL output, so both only release the mesh. */
public final class BufferUploader {
    private BufferUploader() {
    }

    public static void draw(MeshData mesh) {
        mesh.close();
    }

    public static void drawWithShader(MeshData mesh) {
        mesh.close();
    }
}
