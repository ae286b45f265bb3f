// Stand-in for Create's com.simibubi.create.foundation.model.BakedQuadHelper: only what control_engineering calls, written from its calls.
package com.simibubi.create.foundation.model;

import net.minecraft.world.phys.Vec3;

/** Reads the packed block vertex layout: position (3 floats), colour, uv (2 floats), light, normal. */
public final class BakedQuadHelper {
    public static final int VERTEX_STRIDE = 8;
    public static final int X_OFFSET = 0;
    public static final int Y_OFFSET = 1;
    public static final int Z_OFFSET = 2;
    public static final int COLOR_OFFSET = 3;
    public static final int U_OFFSET = 4;
    public static final int V_OFFSET = 5;

    private BakedQuadHelper() {
    }

    public static Vec3 getXYZ(int[] vertexData, int vertex) {
        int base = vertex * VERTEX_STRIDE;
        return new Vec3(Float.intBitsToFloat(vertexData[base + X_OFFSET]),
                Float.intBitsToFloat(vertexData[base + Y_OFFSET]),
                Float.intBitsToFloat(vertexData[base + Z_OFFSET]));
    }

    public static float getU(int[] vertexData, int vertex) {
        return Float.intBitsToFloat(vertexData[vertex * VERTEX_STRIDE + U_OFFSET]);
    }

    public static float getV(int[] vertexData, int vertex) {
        return Float.intBitsToFloat(vertexData[vertex * VERTEX_STRIDE + V_OFFSET]);
    }
}
