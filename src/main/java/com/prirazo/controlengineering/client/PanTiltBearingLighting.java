/*
 * Computes one packed light value for a moving baked model. Points just outside each of its quads
 * are placed by the head transform and an optional model-to-world matrix. The result is the
 * highest block and sky light over those points, skipping points whose cell is opaque. Sample
 * lists are cached per model id and rebuilt whenever a different baked model instance arrives
 * under that id.
 */
package com.prirazo.controlengineering.client;

import com.prirazo.controlengineering.component.cncbearing.CncBearingGeometry;
import com.prirazo.controlengineering.component.cncbearing.CncBearingHeadGeometry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4dc;
import org.joml.Vector3d;

final class PanTiltBearingLighting {
    // Distance each light sample is pushed out of its quad along the face normal.
    private static final double SURFACE_OFFSET = 0.03125D;

    /**
     * Cached samples are compared by model identity, so a reload that produces a new baked model
     * rebuilds them.
     */
    private final Map<ModelResourceLocation, SampledModel> models = new HashMap<>();

    int packedLight(BlockAndTintGetter level, BlockPos origin, ModelResourceLocation modelId,
            BakedModel model, CncBearingHeadGeometry.Transform transform, Matrix4dc modelToWorld,
            int fallback) {
        // With no level there is nothing to sample, so the caller's fallback is returned
        // unchanged.
        if (level == null) {
            return fallback;
        }
        SampledModel sampled = models.get(modelId);
        if (sampled == null || sampled.model() != model) {
            sampled = new SampledModel(model, surfaceSamples(model));
            models.put(modelId, sampled);
        }
        // Both channels start at zero, so if every sample is skipped the result is fully dark
        // rather than the fallback.
        int block = 0;
        int sky = 0;
        int maximum = level.getMaxLightLevel();
        // Keyed by the local cell and the world cell together, so each distinct pair of cells is
        // sampled once however many points fall inside it.
        HashSet<LightCells> visited = new HashSet<>();
        Vector3d modelPoint = new Vector3d();
        Vector3d worldPoint = new Vector3d();
        BlockPos.MutableBlockPos localPos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos worldPos = new BlockPos.MutableBlockPos();
        CncBearingGeometry.Rotation rotation = transform.rotation();
        CncBearingGeometry.Vector translation = transform.translation();
        for (CncBearingGeometry.Vector sample : sampled.samples()) {
            // The sample is rotated by the row-major matrix, then shifted by the head translation
            // and the block origin.
            modelPoint.set(
                    origin.getX() + translation.x()
                            + rotation.xx() * sample.x() + rotation.xy() * sample.y() + rotation.xz() * sample.z(),
                    origin.getY() + translation.y()
                            + rotation.yx() * sample.x() + rotation.yy() * sample.y() + rotation.yz() * sample.z(),
                    origin.getZ() + translation.z()
                            + rotation.zx() * sample.x() + rotation.zy() * sample.y() + rotation.zz() * sample.z());
            // Setting a block position from doubles floors each coordinate to the containing cell.
            localPos.set(modelPoint.x, modelPoint.y, modelPoint.z);
            // The world cell is used only when a matrix is given and the transformed point has no
            // NaN or infinite parts.
            boolean hasWorld = modelToWorld != null
                    && modelToWorld.transformPosition(modelPoint, worldPoint).isFinite();
            if (hasWorld) {
                worldPos.set(worldPoint.x, worldPoint.y, worldPoint.z);
            }
            // Without a world point, both halves of the key are the local cell.
            if (!visited.add(new LightCells(localPos.asLong(),
                    hasWorld ? worldPos.asLong() : localPos.asLong()))) {
                continue;
            }
            // A point buried in an opaque cell, in either space, would read near-zero light and
            // darken the whole model, so it is left out.
            if (opaque(level, localPos, maximum) || hasWorld && opaque(level, worldPos, maximum)) {
                continue;
            }
            int light = CatapultVisualGeometry.packedLight(level, modelPoint, modelToWorld, fallback);
            block = Math.max(block, LightTexture.block(light));
            sky = Math.max(sky, LightTexture.sky(light));
            // Stops early once both channels reach the level's maximum, since further samples
            // cannot raise them.
            if (block == maximum && sky == maximum) {
                break;
            }
        }
        return LightTexture.pack(block, sky);
    }

    private static boolean opaque(BlockAndTintGetter level, BlockPos pos, int maximum) {
        // A cell counts as opaque only when it blocks at least the level's full light level.
        return level.getBlockState(pos).getLightBlock(level, pos) >= maximum;
    }

    /**
     * Collects samples from the quads of each face direction and then from the quads with no
     * direction.
     */
    private static List<CncBearingGeometry.Vector> surfaceSamples(BakedModel model) {
        ArrayList<CncBearingGeometry.Vector> samples = new ArrayList<>();
        RandomSource random = RandomSource.create();
        for (Direction direction : Direction.values()) {
            // The seed is reset before each getQuads call so that models which vary by random give
            // the same quads every time the samples are rebuilt.
            random.setSeed(42L);
            addSamples(samples, model.getQuads(null, direction, random, ModelData.EMPTY, null));
        }
        random.setSeed(42L);
        addSamples(samples, model.getQuads(null, null, random, ModelData.EMPTY, null));
        return List.copyOf(samples);
    }

    private static void addSamples(List<CncBearingGeometry.Vector> samples, List<BakedQuad> quads) {
        for (BakedQuad quad : quads) {
            int[] data = quad.getVertices();
            // Assumes four vertices per quad, with each vertex's position in its first three ints
            // as float bits.
            int stride = data.length / 4;
            CncBearingGeometry.Vector[] vertices = new CncBearingGeometry.Vector[4];
            CncBearingGeometry.Vector center = CncBearingGeometry.Vector.ZERO;
            for (int i = 0; i < 4; i++) {
                int offset = i * stride;
                vertices[i] = new CncBearingGeometry.Vector(Float.intBitsToFloat(data[offset]),
                        Float.intBitsToFloat(data[offset + 1]), Float.intBitsToFloat(data[offset + 2]));
                center = center.add(vertices[i].scale(0.25D));
            }
            // The cross product of two edges from vertex 0 gives the face normal, whose length is
            // used below to normalise it.
            CncBearingGeometry.Vector normal = vertices[1].subtract(vertices[0])
                    .cross(vertices[3].subtract(vertices[0]));
            double length = Math.sqrt(normal.dot(normal));
            // Degenerate or non-finite quads have no usable normal and add no samples.
            if (!Double.isFinite(length) || length < 1.0E-8D) {
                continue;
            }
            Direction facing = quad.getDirection();
            // Flips the normal to agree with the quad's facing direction, so the samples lie on
            // the lit side.
            if (normal.dot(new CncBearingGeometry.Vector(facing.getStepX(), facing.getStepY(),
                    facing.getStepZ())) < 0.0D) {
                normal = normal.scale(-1.0D);
            }
            // Dividing by the length gives an offset exactly SURFACE_OFFSET long; a normal of
            // length 0.25 is scaled by 0.125.
            CncBearingGeometry.Vector outside = normal.scale(SURFACE_OFFSET / length);
            // Each quad adds five points: its centre, and each vertex pulled a quarter of the way
            // toward the centre. For example, vertex (0,0,0) with centre (0.5,0.5,0) gives
            // (0.125,0.125,0) before the offset.
            samples.add(center.add(outside));
            for (CncBearingGeometry.Vector vertex : vertices) {
                samples.add(vertex.scale(0.75D).add(center.scale(0.25D)).add(outside));
            }
        }
    }

    private record SampledModel(BakedModel model, List<CncBearingGeometry.Vector> samples) {
    }

    /**
     * Set key pairing the packed local and world cell positions.
     */
    private record LightCells(long local, long world) {
    }
}
