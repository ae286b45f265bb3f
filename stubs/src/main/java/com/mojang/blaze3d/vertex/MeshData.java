// Stand-in for Minecraft (Mojang libraries)'s com.mojang.blaze3d.vertex.MeshData: only what control_engineering calls, written from its calls.
package com.mojang.blaze3d.vertex;

public class MeshData implements AutoCloseable {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int vertexCount;
    private boolean closed;

    public MeshData(VertexFormat format, VertexFormat.Mode mode, int vertexCount) {
        this.format = format;
        this.mode = mode;
        this.vertexCount = vertexCount;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public int vertexCount() {
        return vertexCount;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Only marks the mesh closed, while the game's MeshData frees its native vertex and index
     * buffers.
     */
    @Override
    public void close() {
        closed = true;
    }
}
