/*
 * Builds and draws the casing surface of a thrust core from the baked model of its chosen material
 * block. buildMesh samples the material's quads face by face into a 2D frame. Given a level, it
 * also looks for connected textures by sampling the model inside a SampleWorld that has
 * same-material neighbours. It then crops the samples into texture bands and projects them onto
 * the side and rim faces from ThrustCoreCasingGeometry. The result is cached per block state in
 * MESHES and replayed by render each frame with tint looked up per call and the caller's pose,
 * light and overlay; clearCache drops every cached mesh.
 */
package com.prirazo.controlengineering.client;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.prirazo.controlengineering.block.ThrustCoreBlockEntity;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.foundation.model.BakedQuadHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.RenderTypeHelper;
import net.neoforged.neoforge.client.model.data.ModelData;

final class ThrustCoreCasingRenderer {
    /**
     * Samples taken with same-material neighbours on both sides of one axis; vertical is true when
     * that axis is the surface's down direction, which makes appendPatch rotate the texture a
     * quarter turn.
     */
    private record ConnectedSurface(boolean vertical, List<SampleQuad> quads) {
    }

    /**
     * A face of the unit block with its own 2D frame: right gives the axis that becomes sample u
     * and down the axis that becomes sample v, both in 0..1.
     */
    private enum Surface {
        NORTH(Direction.NORTH, Direction.WEST, Direction.DOWN),
        SOUTH(Direction.SOUTH, Direction.EAST, Direction.DOWN),
        WEST(Direction.WEST, Direction.SOUTH, Direction.DOWN),
        EAST(Direction.EAST, Direction.NORTH, Direction.DOWN),
        UP(Direction.UP, Direction.EAST, Direction.SOUTH),
        DOWN(Direction.DOWN, Direction.EAST, Direction.NORTH);

        final Direction direction;
        private final Direction right;
        private final Direction down;

        Surface(Direction direction, Direction right, Direction down) {
            this.direction = direction;
            this.right = right;
            this.down = down;
        }

        /**
         * Returns the position along axis, mirrored for negative directions so the value grows
         * toward axis; e.g. NORTH's right is WEST, so x = 0.25 gives u = 0.75.
         */
        double coordinate(Vec3 position, Direction axis) {
            double value = axis.getAxis().choose(position.x, position.y, position.z);
            return axis.getAxisDirection() == Direction.AxisDirection.POSITIVE
                    ? value
                    : 1.0D - value;
        }
    }

    /**
     * Maps sample-space (u, v) on a source surface to a 3D point on the casing.
     */
    private interface Projector {
        ThrustCoreCasingGeometry.Point project(double u, double v);
    }

    /**
     * A fixed seed makes model variant choice repeat between calls, so separate sample() calls
     * list matching quads at the same indices, which is how hasUvShift pairs them.
     */
    private static final long SAMPLE_SEED = 42L;
    /**
     * Cropped polygons whose shoelace sum has a magnitude below this are treated as empty and
     * dropped.
     */
    private static final double CLIP_EPSILON = 1.0E-8D;
    /**
     * Order in which faces are tried when looking for connected textures; the first surface that
     * qualifies wins.
     */
    private static final Surface[] SIDE_SOURCES = {
            Surface.SOUTH,
            Surface.EAST,
            Surface.NORTH,
            Surface.WEST,
            Surface.UP,
            Surface.DOWN
    };
    /**
     * Meshes keyed by material state, at most 128 entries; each mesh remembers its model so a
     * different model object for the same state forces a rebuild.
     */
    private static final Cache<BlockState, Mesh> MESHES = CacheBuilder.newBuilder()
            .maximumSize(128L)
            .build();

    private ThrustCoreCasingRenderer() {
    }

    static void clearCache() {
        MESHES.invalidateAll();
    }

    static void render(ThrustCoreBlockEntity be, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay) {
        BlockState material = be.casingMaterial();
        // An air material falls back to the copycat base state so there is always a model to
        // sample.
        if (material.isAir()) {
            material = AllBlocks.COPYCAT_BASE.getDefaultState();
        }
        Minecraft minecraft = Minecraft.getInstance();
        BakedModel model = minecraft.getBlockRenderer().getBlockModel(material);
        BlockAndTintGetter world = be.getLevel();
        Mesh mesh = MESHES.getIfPresent(material);
        // Rebuild on a cache miss or when the block renderer now returns a different model object
        // for this state.
        if (mesh == null || mesh.model() != model) {
            mesh = buildMesh(model, material, world);
            // Meshes built without a level skip connected-texture detection, so they are drawn
            // this once but not cached, letting a later render with a level build the full mesh.
            if (world != null) {
                MESHES.put(material, mesh);
            }
        }

        // Colour per tint index, asked once per render call; quads with a negative index get -1,
        // whose channels are all 0xFF, so their sampled colour is used unchanged.
        Map<Integer, Integer> tintColors = new HashMap<>();
        for (Map.Entry<RenderType, List<DrawQuad>> layer : mesh.layers().entrySet()) {
            // Chunk render types from the model are converted to entity render types for the
            // buffer source.
            VertexConsumer consumer = buffers.getBuffer(
                    RenderTypeHelper.getEntityRenderType(layer.getKey(), true));
            for (DrawQuad quad : layer.getValue()) {
                int tintIndex = quad.tintIndex();
                if (tintIndex >= 0 && !tintColors.containsKey(tintIndex)) {
                    tintColors.put(tintIndex, minecraft.getBlockColors()
                            .getColor(material, world, be.getBlockPos(), tintIndex));
                }
                int tint = tintColors.getOrDefault(tintIndex, -1);
                for (DrawVertex vertex : quad.vertices()) {
                    ThrustCoreCasingGeometry.Point position = vertex.position();
                    SampleVertex sample = vertex.sample();
                    // Each channel is the sample colour (0..1) times the tint channel (0..255),
                    // e.g. red 0.5 with tint red 0xFF gives 128; alpha comes from the sample
                    // alone, and the normal is the casing face's, not the model's.
                    consumer.addVertex(pose.last(),
                            (float) position.x(), (float) position.y(), (float) position.z())
                            .setColor(
                                    Math.round(sample.red() * (tint >> 16 & 0xFF)),
                                    Math.round(sample.green() * (tint >> 8 & 0xFF)),
                                    Math.round(sample.blue() * (tint & 0xFF)),
                                    Math.round(sample.alpha() * 255.0F))
                            .setUv(sample.atlasU(), sample.atlasV())
                            .setOverlay(overlay)
                            .setLight(light)
                            .setNormal(pose.last(),
                                    (float) quad.normal().x,
                                    (float) quad.normal().y,
                                    (float) quad.normal().z);
                }
            }
        }
    }

    /**
     * Samples all six faces standalone, then, given a level, looks for a connected layout. Without
     * one, each casing side uses the samples of its template direction; with one, every side
     * shares the connected samples. Layers keep the order in which they are first seen.
     */
    private static Mesh buildMesh(BakedModel model, BlockState material, BlockAndTintGetter world) {
        Map<Direction, List<SampleQuad>> isolated = new EnumMap<>(Direction.class);
        for (Surface source : SIDE_SOURCES) {
            isolated.put(source.direction, sample(model, material, world, source, null, null));
        }
        ConnectedSurface connected = world == null
                ? null
                : findConnectedSurface(model, material, world, isolated);
        Map<RenderType, List<DrawQuad>> layers = new LinkedHashMap<>();
        List<ThrustCoreCasingGeometry.Face> sides = ThrustCoreCasingGeometry.sides();
        List<ThrustCoreCasingGeometry.Face> rim = ThrustCoreCasingGeometry.rim();
        boolean turn = connected != null && connected.vertical();
        for (int index = 0; index < sides.size(); index++) {
            ThrustCoreCasingGeometry.Face side = sides.get(index);
            List<SampleQuad> quads = connected == null
                    ? isolated.get(side.templateDirection())
                    : connected.quads();
            // sides and rim are walked together, so each side is paired with the rim face at the
            // same index.
            appendFaces(layers, side, rim.get(index), quads, connected != null, turn);
        }
        return new Mesh(model, layers);
    }

    /**
     * Connected textures split the width into edge bands; otherwise the width is one centred band.
     * Every width band gets one patch per height edge band on the side face plus one patch on the
     * rim with RIM_BAND.
     */
    private static void appendFaces(Map<RenderType, List<DrawQuad>> layers,
            ThrustCoreCasingGeometry.Face side,
            ThrustCoreCasingGeometry.Face rim,
            List<SampleQuad> quads, boolean connected, boolean turn) {
        List<ThrustCoreCasingGeometry.TextureBand> widths =
                connected
                ? ThrustCoreCasingGeometry.edgeBands(side.textureWidth())
                : List.of(ThrustCoreCasingGeometry.centeredBand(
                        side.textureWidth()));
        List<ThrustCoreCasingGeometry.TextureBand> rows = ThrustCoreCasingGeometry.edgeBands(side.textureHeight());
        for (ThrustCoreCasingGeometry.TextureBand width : widths) {
            for (ThrustCoreCasingGeometry.TextureBand row : rows) {
                appendPatch(layers, side, quads, width, row, turn);
            }
            appendPatch(layers, rim, quads, width,
                    ThrustCoreCasingGeometry.RIM_BAND, turn);
        }
    }

    /**
     * Crops the samples to this band pair's source rectangle and projects them onto face through
     * the bands. With turn set, the rectangle is rotated a quarter turn: a height band with source
     * 0.25..0.5 becomes u 0.5..0.75 and the width band's source becomes v, and the projector maps
     * back with horizontal = v and vertical = 1 - u.
     */
    private static void appendPatch(Map<RenderType, List<DrawQuad>> layers,
            ThrustCoreCasingGeometry.Face face,
            List<SampleQuad> quads,
            ThrustCoreCasingGeometry.TextureBand width,
            ThrustCoreCasingGeometry.TextureBand height,
            boolean turn) {
        Area source = turn
                ? new Area(1.0D - height.sourceTo(), width.sourceFrom(),
                        1.0D - height.sourceFrom(), width.sourceTo())
                : new Area(width.sourceFrom(), height.sourceFrom(),
                        width.sourceTo(), height.sourceTo());
        // The last argument is true when the height band's target range increases; appendSurface
        // reverses polygons whose winding disagrees with it.
        appendSurface(layers, quads, source.corners(), (u, v) -> {
            double horizontal = turn ? v : u;
            double vertical = turn ? 1.0D - u : v;
            return face.project(width.project(horizontal), height.project(vertical));
        }, normal(face), height.targetFrom() < height.targetTo());
    }

    /**
     * Tries each surface in SIDE_SOURCES order, first along its right axis, then along down. A
     * surface qualifies when a single neighbour on either side of that axis changes its texture;
     * the returned samples have both neighbours present. Returns null when none qualifies.
     */
    private static ConnectedSurface findConnectedSurface(BakedModel model, BlockState material,
            BlockAndTintGetter world, Map<Direction, List<SampleQuad>> isolated) {
        for (Surface source : SIDE_SOURCES) {
            List<SampleQuad> plain = isolated.get(source.direction);
            if (hasConnectionsOnBothEdges(model, material, world, source, plain, source.right)) {
                return new ConnectedSurface(false,
                        sample(model, material, world, source, source.right, source.right.getOpposite()));
            }
            if (hasConnectionsOnBothEdges(model, material, world, source, plain, source.down)) {
                return new ConnectedSurface(true,
                        sample(model, material, world, source, source.down, source.down.getOpposite()));
            }
        }
        return null;
    }

    private static boolean hasConnectionsOnBothEdges(BakedModel model, BlockState material,
            BlockAndTintGetter world, Surface source, List<SampleQuad> plain, Direction tangent) {
        return hasUvShift(plain, sample(model, material, world, source, tangent, null))
                && hasUvShift(plain, sample(model, material, world, source, tangent.getOpposite(), null));
    }

    /**
     * True when some pair of quads at the same index has identical sample positions at every
     * vertex but differs in at least one atlas coordinate, so the neighbour changed the texture
     * and not the shape. Only indices present in both lists are compared.
     */
    private static boolean hasUvShift(List<SampleQuad> plain, List<SampleQuad> connected) {
        for (int index = 0; index < Math.min(plain.size(), connected.size()); index++) {
            List<SampleVertex> first = plain.get(index).vertices();
            List<SampleVertex> second = connected.get(index).vertices();
            boolean sameGeometry = true;
            boolean differentUv = false;
            for (int vertex = 0; vertex < first.size(); vertex++) {
                sameGeometry &= first.get(vertex).u() == second.get(vertex).u()
                        && first.get(vertex).v() == second.get(vertex).v();
                differentUv |= first.get(vertex).atlasU() != second.get(vertex).atlasU()
                        || first.get(vertex).atlasV() != second.get(vertex).atlasV();
            }
            if (sameGeometry && differentUv) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects quads facing source.direction, both those culled to that side and unculled ones
     * whose direction matches, for every render type the model reports. Model data comes from a
     * SampleWorld at BlockPos.ZERO with the given neighbours, or is empty without a level.
     */
    private static List<SampleQuad> sample(BakedModel model, BlockState material,
            BlockAndTintGetter world, Surface source,
            Direction neighborA, Direction neighborB) {
        ModelData data = world == null
                ? ModelData.EMPTY
                : model.getModelData(
                        new SampleWorld(world, material, neighborA, neighborB),
                        BlockPos.ZERO, material, ModelData.EMPTY);
        ChunkRenderTypeSet renderTypes = model.getRenderTypes(
                material, RandomSource.create(SAMPLE_SEED), data);
        List<SampleQuad> quads = new ArrayList<>();
        for (RenderType layer : renderTypes) {
            for (BakedQuad quad : model.getQuads(material, source.direction,
                    RandomSource.create(SAMPLE_SEED), data, layer)) {
                quads.add(sampleQuad(quad, source, layer));
            }
            for (BakedQuad quad : model.getQuads(material, null,
                    RandomSource.create(SAMPLE_SEED), data, layer)) {
                if (quad.getDirection() == source.direction) {
                    quads.add(sampleQuad(quad, source, layer));
                }
            }
        }
        // Only standalone samples get a fallback: one untinted full-face quad from the particle
        // sprite, in the model's first render type or solid. Neighbour samples may stay empty, and
        // then hasUvShift finds no shift.
        if (quads.isEmpty() && neighborA == null && neighborB == null) {
            TextureAtlasSprite sprite = model.getParticleIcon(data);
            RenderType layer = renderTypes.isEmpty()
                    ? RenderType.solid()
                    : renderTypes.asList().getFirst();
            quads.add(new SampleQuad(layer, -1, List.of(
                    SampleVertex.white(0.0D, 0.0D, sprite.getU0(), sprite.getV0()),
                    SampleVertex.white(1.0D, 0.0D, sprite.getU1(), sprite.getV0()),
                    SampleVertex.white(1.0D, 1.0D, sprite.getU1(), sprite.getV1()),
                    SampleVertex.white(0.0D, 1.0D, sprite.getU0(), sprite.getV1())
            )));
        }
        return quads;
    }

    /**
     * Converts the four packed vertices into the surface's frame; the colour int holds red in the
     * low byte up to alpha in the high byte, each scaled to 0..1.
     */
    private static SampleQuad sampleQuad(BakedQuad quad, Surface source, RenderType layer) {
        int[] packed = quad.getVertices();
        List<SampleVertex> vertices = new ArrayList<>(4);
        for (int index = 0; index < 4; index++) {
            Vec3 position = BakedQuadHelper.getXYZ(packed, index);
            // The packed colour sits three ints into each vertex's stride.
            int color = packed[index * BakedQuadHelper.VERTEX_STRIDE + 3];
            vertices.add(new SampleVertex(
                    source.coordinate(position, source.right),
                    source.coordinate(position, source.down),
                    BakedQuadHelper.getU(packed, index),
                    BakedQuadHelper.getV(packed, index),
                    (color & 0xFF) / 255.0F,
                    (color >>> 8 & 0xFF) / 255.0F,
                    (color >>> 16 & 0xFF) / 255.0F,
                    (color >>> 24) / 255.0F));
        }
        return new SampleQuad(layer, quad.getTintIndex(), vertices);
    }

    /**
     * For each sample: crop to clip, drop near-empty results, fix winding, project to 3D and
     * append to its layer's list. Clipping can leave any vertex count; anything but 4 is fanned
     * from the first vertex into quads whose last vertex repeats, so a pentagon becomes three such
     * quads.
     */
    private static void appendSurface(Map<RenderType, List<DrawQuad>> output,
            List<SampleQuad> quads, List<PlanePoint> clip, Projector projection,
            Vec3 normal, boolean sourceClockwise) {
        for (SampleQuad sample : quads) {
            List<SampleVertex> vertices = crop(sample.vertices(), clip);
            double area = signedArea(vertices);
            if (Math.abs(area) < CLIP_EPSILON) {
                continue;
            }
            // The unit square in order (0,0),(1,0),(1,1),(0,1) sums to 2, positive; it is kept as
            // is when sourceClockwise is true and reversed otherwise.
            if (area > 0.0D != sourceClockwise) {
                Collections.reverse(vertices);
            }
            List<DrawVertex> drawVertices = vertices.stream()
                    .map(vertex -> new DrawVertex(projection.project(vertex.u(), vertex.v()), vertex))
                    .toList();
            List<DrawQuad> destination = output.computeIfAbsent(
                    sample.layer(), key -> new ArrayList<>());
            if (drawVertices.size() == 4) {
                destination.add(new DrawQuad(drawVertices, normal, sample.tintIndex()));
                continue;
            }
            // Triangle fan: a triangle gives the single quad (0, 1, 2, 2).
            for (int vertex = 1; vertex + 1 < drawVertices.size(); vertex++) {
                DrawVertex third = drawVertices.get(vertex + 1);
                destination.add(new DrawQuad(List.of(
                        drawVertices.getFirst(), drawVertices.get(vertex), third, third
                ), normal, sample.tintIndex()));
            }
        }
    }

    /**
     * Sutherland–Hodgman clipping against each edge of the clip polygon in turn. A vertex is kept
     * when side() is zero or positive, and a sign change adds the interpolated point, e.g.
     * distances 2 then -1 place it 2/3 of the way along. Stops early once nothing is left.
     */
    private static List<SampleVertex> crop(List<SampleVertex> polygon, List<PlanePoint> clip) {
        List<SampleVertex> result = new ArrayList<>(polygon);
        for (int edge = 0; edge < clip.size() && !result.isEmpty(); edge++) {
            PlanePoint start = clip.get(edge);
            PlanePoint end = clip.get((edge + 1) % clip.size());
            List<SampleVertex> next = new ArrayList<>();
            // Starting from the last vertex closes the polygon, so the edge from last to first is
            // tested too.
            SampleVertex previous = result.getLast();
            double previousDistance = start.side(end, previous);
            for (SampleVertex current : result) {
                double currentDistance = start.side(end, current);
                if ((previousDistance < 0.0D && currentDistance > 0.0D)
                        || (previousDistance > 0.0D && currentDistance < 0.0D)) {
                    next.add(previous.interpolate(current,
                            previousDistance / (previousDistance - currentDistance)));
                }
                if (currentDistance >= 0.0D) {
                    next.add(current);
                }
                previous = current;
                previousDistance = currentDistance;
            }
            result = next;
        }
        return result;
    }

    /**
     * Shoelace sum without the halving, so it is twice the signed area.
     */
    private static double signedArea(List<SampleVertex> polygon) {
        double area = 0.0D;
        for (int index = 0; index < polygon.size(); index++) {
            SampleVertex current = polygon.get(index);
            SampleVertex next = polygon.get((index + 1) % polygon.size());
            area += current.u() * next.v() - next.u() * current.v();
        }
        return area;
    }

    /**
     * Cross product of the corner10 and corner01 edges from corner00, normalised; shared by every
     * quad of the patch.
     */
    private static Vec3 normal(
            ThrustCoreCasingGeometry.Face face) {
        ThrustCoreCasingGeometry.Point origin =
                face.corner00();
        ThrustCoreCasingGeometry.Point u =
                face.corner10();
        ThrustCoreCasingGeometry.Point v =
                face.corner01();
        Vec3 uAxis = new Vec3(u.x() - origin.x(), u.y() - origin.y(), u.z() - origin.z());
        Vec3 vAxis = new Vec3(v.x() - origin.x(), v.y() - origin.y(), v.z() - origin.z());
        return uAxis.cross(vAxis).normalize();
    }

    private record SampleVertex(double u, double v, float atlasU, float atlasV,
            float red, float green, float blue, float alpha) {
        static SampleVertex white(double u, double v, float atlasU, float atlasV) {
            return new SampleVertex(u, v, atlasU, atlasV, 1.0F, 1.0F, 1.0F, 1.0F);
        }

        /**
         * Linear blend of every attribute, with positions in double and the rest in float.
         */
        SampleVertex interpolate(SampleVertex other, double amount) {
            float fraction = (float) amount;
            return new SampleVertex(
                    Mth.lerp(amount, u, other.u),
                    Mth.lerp(amount, v, other.v),
                    Mth.lerp(fraction, atlasU, other.atlasU),
                    Mth.lerp(fraction, atlasV, other.atlasV),
                    Mth.lerp(fraction, red, other.red),
                    Mth.lerp(fraction, green, other.green),
                    Mth.lerp(fraction, blue, other.blue),
                    Mth.lerp(fraction, alpha, other.alpha));
        }
    }

    private record PlanePoint(double u, double v) {
        /**
         * Cross product of the edge start→end with start→vertex; in Area.corners order it is
         * positive inside the rectangle, e.g. edge (minU,minV)→(maxU,minV) gives
         * (maxU−minU)·(v−minV).
         */
        double side(PlanePoint end, SampleVertex vertex) {
            return (end.u - u) * (vertex.v - v) - (end.v - v) * (vertex.u - u);
        }
    }

    private record Area(double minU, double minV, double maxU, double maxV) {
        List<PlanePoint> corners() {
            return List.of(
                    new PlanePoint(minU, minV),
                    new PlanePoint(maxU, minV),
                    new PlanePoint(maxU, maxV),
                    new PlanePoint(minU, maxV));
        }
    }

    private record SampleWorld(BlockAndTintGetter world, BlockState material,
            Direction neighborA, Direction neighborB) implements BlockAndTintGetter {
        @Override
        public BlockState getBlockState(BlockPos pos) {
            return pos.equals(BlockPos.ZERO)
                    || neighborA != null && pos.equals(BlockPos.ZERO.relative(neighborA))
                    || neighborB != null && pos.equals(BlockPos.ZERO.relative(neighborB))
                    ? material
                    : Blocks.AIR.defaultBlockState();
        }

        @Override
        public FluidState getFluidState(BlockPos pos) {
            return getBlockState(pos).getFluidState();
        }

        @Override
        public float getShade(Direction direction, boolean shade) {
            return world.getShade(direction, shade);
        }

        @Override
        public LevelLightEngine getLightEngine() {
            return world.getLightEngine();
        }

        @Override
        public int getBlockTint(BlockPos pos, ColorResolver resolver) {
            return world.getBlockTint(pos, resolver);
        }

        @Override
        public BlockEntity getBlockEntity(BlockPos pos) {
            return null;
        }

        @Override
        public int getHeight() {
            return world.getHeight();
        }

        @Override
        public int getMinBuildHeight() {
            return world.getMinBuildHeight();
        }

        public ModelData getModelData(BlockPos pos) {
            return ModelData.EMPTY;
        }
    }

    private record SampleQuad(RenderType layer, int tintIndex, List<SampleVertex> vertices) {
    }

    /**
     * A sampled vertex paired with its projected 3D position; colour and atlas UV come from the
     * sample.
     */
    private record DrawVertex(
            ThrustCoreCasingGeometry.Point position,
            SampleVertex sample) {
    }

    private record DrawQuad(List<DrawVertex> vertices, Vec3 normal, int tintIndex) {
    }

    /**
     * model is the one the layers were built from, compared by identity in render.
     */
    private record Mesh(BakedModel model, Map<RenderType, List<DrawQuad>> layers) {
    }
}
