// Stand-in for Minecraft (Mojang libraries)'s com.mojang.blaze3d.vertex.VertexSorting: only what control_engineering calls, written from its calls.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

@FunctionalInterface
public interface VertexSorting {
    VertexSorting DISTANCE_TO_ORIGIN = centroids -> order(centroids, c -> -c.lengthSquared());
    /**
     * Orders from largest z to smallest, while the game's ORTHOGRAPHIC_Z orders from smallest z to
     * largest.
     */
    VertexSorting ORTHOGRAPHIC_Z = centroids -> order(centroids, c -> -c.z);

    /** Returns the primitive indices in drawing order, farthest first. */
    int[] sort(Vector3f[] centroids);

    private static int[] order(Vector3f[] centroids, java.util.function.ToDoubleFunction<Vector3f> key) {
        return java.util.stream.IntStream.range(0, centroids.length).boxed()
                .sorted(java.util.Comparator.comparingDouble(i -> key.applyAsDouble(centroids[i])))
                .mapToInt(Integer::intValue).toArray();
    }
}
