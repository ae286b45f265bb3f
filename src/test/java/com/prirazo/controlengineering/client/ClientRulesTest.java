/*
 * Tests client drawing code without a GPU. Recorder serves as both the buffer source and the
 * vertex consumer and keeps only vertex positions, and the assertions are made on those positions.
 * The tests cover screen layout loading, fallback and scaling; the thrust core casing's faces and
 * texture bands; fixed controller render bounds and transform; and the flame contour's rim.
 */
package com.prirazo.controlengineering.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.prirazo.controlengineering.client.model.BigMfdModel;
import com.prirazo.controlengineering.client.model.ControlColumnModel;
import com.prirazo.controlengineering.client.model.MfdModel;
import com.prirazo.controlengineering.client.model.ThrustCoreFlameContour;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreNozzleGeometry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** Client rules that drawing rests on: layouts, casing projection, controller bounds, flame rim. */
class ClientRulesTest {
    /**
     * Classpath prefix for the shipped layout JSON files.
     */
    private static final String LAYOUTS = "/assets/control_engineering/screen_layouts/";
    /**
     * Tolerance for comparisons of double-precision geometry.
     */
    private static final double EPSILON = 1.0E-9;

    /** Collects every vertex position written, in order. */
    private static final class Recorder implements VertexConsumer, MultiBufferSource {
        final List<Vector3f> vertices = new ArrayList<>();

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            vertices.add(new Vector3f(x, y, z));
            // Returns itself so chained vertex calls keep writing to the same recorder.
            return this;
        }

        @Override
        public VertexConsumer getBuffer(net.minecraft.client.renderer.RenderType renderType) {
            // Every render type goes to the same recorder, so all geometry lands in one list.
            return this;
        }
    }

    private static ScreenLayout shipped(String name) {
        // The fallback fails the test, so a shipped layout that does not load is reported by name.
        return ScreenLayoutJsonLoader.load(LAYOUTS + name, () -> fail(name + " fell back"));
    }

    @Test
    void screenLayoutLoaderReadsTheShippedLayouts() {
        for (String name : List.of("attitudeddiui.json", "compass.json", "compassddiui.json")) {
            Recorder recorder = new Recorder();
            ScreenLayout layout = shipped(name);
            ScreenGeometryRenderer.renderCenterScreen(new PoseStack(), 0.0F, canvas -> layout.render(canvas, recorder, 0.0F));
            assertFalse(recorder.vertices.isEmpty(), name);
            // A count that is a multiple of four shows that every shape was written as whole
            // quads.
            assertEquals(0, recorder.vertices.size() % 4, name);
        }
        // The ladder is read as strokes only, so the transformed, clipped drawing never throws.
        ScreenLayout ladder = ScreenLayoutJsonLoader.loadStrokeLayout(LAYOUTS + "attitudeui.json", 100.0F, 1000.0F,
                () -> fail("attitudeui.json fell back"));
        Recorder ladderVertices = new Recorder();
        // The point transform moves each point up by 450 before clipping.
        ScreenGeometryRenderer.renderAttitudeScreen(new PoseStack(), canvas -> ladder.renderStrokesTransformedClipped(
                canvas, ladderVertices, 0.0F, (x, y) -> new ScreenLayout.Point(x, y - 450.0F), 0.0F, 0.0F, 100.0F, 100.0F));
        assertFalse(ladderVertices.vertices.isEmpty());

        // A layout with anything but strokes, a missing file and a bad element all fall back whole.
        ScreenLayout fallback = ScreenLayout.builder().build();
        // assertSame shows the supplier's own object is returned unchanged.
        assertSame(fallback, ScreenLayoutJsonLoader.loadStrokeLayout(LAYOUTS + "compass.json", 100.0F, 100.0F, () -> fallback));
        assertSame(fallback, ScreenLayoutJsonLoader.load(LAYOUTS + "missing.json", () -> fallback));
        // This line element has no colour, and the next element's type is unknown; parsing either
        // must throw.
        assertThrowsParse("{\"elements\": [{\"type\": \"line\", \"sx\": 0, \"sy\": 0, \"ex\": 1, \"ey\": 1, \"width\": 1}]}");
        assertThrowsParse("{\"elements\": [{\"type\": \"spiral\", \"color\": \"#FF000000\"}]}");

        // The file's canvas is scaled onto the caller's: x 200 of a 200-wide file is canvas x 100,
        // which the attitude screen puts at model x 2 pixels, 0.125 blocks.
        ScreenLayout scaled = ScreenLayoutJsonLoader.parse(JsonParser.parseString("{\"width\": 200, \"height\": 200,"
                + " \"elements\": [{\"type\": \"rectangle\", \"minX\": 0, \"minY\": 0, \"maxX\": 200, \"maxY\": 100,"
                + " \"color\": \"#FF02FF00\"}]}"), 100.0F, 100.0F, false);
        Recorder rectangle = new Recorder();
        ScreenGeometryRenderer.renderAttitudeScreen(new PoseStack(), canvas -> scaled.render(canvas, rectangle, 0.0F));
        assertEquals(4, rectangle.vertices.size());
        // The rectangle's maximum x of 200 scales to canvas x 100, which lands at 0.125.
        assertEquals(0.125F, rectangle.vertices.stream().map(v -> v.x).max(Float::compare).orElseThrow(), 1.0E-6F);
        // Expected maximum y is 1.5 − 23/16 = 0.0625.
        assertEquals(1.5F - 23.0F / 16.0F, rectangle.vertices.stream().map(v -> v.y).max(Float::compare).orElseThrow(),
                1.0E-6F);
    }

    private static void assertThrowsParse(String json) {
        // Any RuntimeException counts as a rejection. fail sits outside the try, so its error is
        // never caught here.
        try {
            ScreenLayoutJsonLoader.parse(JsonParser.parseString(json), 100.0F, 100.0F, false);
        } catch (RuntimeException expected) {
            return;
        }
        fail("accepted " + json);
    }

    @Test
    void casingProjectsTheMaterialOntoAClosedOutwardShell() {
        List<ThrustCoreCasingGeometry.Face> sides = ThrustCoreCasingGeometry.sides();
        List<ThrustCoreCasingGeometry.Face> rim = ThrustCoreCasingGeometry.rim();
        assertEquals(4, sides.size());
        assertEquals(sides.size(), rim.size());
        for (int index = 0; index < sides.size(); index++) {
            ThrustCoreCasingGeometry.Face side = sides.get(index);
            ThrustCoreCasingGeometry.Face top = rim.get(index);
            assertEquals(side.templateDirection(), top.templateDirection());
            // The renderer winds every patch toward (corner10 − corner00) × (corner01 − corner00):
            // sides must face away from the axis, the rim away from the mount face.
            double[] sideNormal = normal(side);
            ThrustCoreCasingGeometry.Point middle = side.project(0.5, 0.5);
            assertTrue(sideNormal[0] * (middle.x() - 0.5) + sideNormal[1] * (middle.y() - 0.5) > 0.0, "side " + index);
            assertTrue(normal(top)[2] < 0.0, "rim " + index);
            // The rim's outer edge is the side's open edge, point for point along u, so the
            // texture runs on unbroken over the fold.
            for (double u = 0.0; u <= 1.0; u += 0.25) {
                assertClose(side.project(u, 0.0), top.project(u, 1.0));
            }
            // Neighbouring sides meet at the corners; the casing is closed all round.
            ThrustCoreCasingGeometry.Face next = sides.get((index + 1) % sides.size());
            assertClose(side.project(1.0, 0.0), next.project(0.0, 0.0));
            assertClose(side.project(1.0, 1.0), next.project(0.0, 1.0));
            // Bilinear: the middle of a face is the mean of its corners, also on the rim trapezoids.
            ThrustCoreCasingGeometry.Point centre = top.project(0.5, 0.5);
            // Only x is compared; that is enough to catch a projection that is not bilinear.
            assertEquals((top.corner00().x() + top.corner10().x() + top.corner01().x() + top.corner11().x()) / 4.0,
                    centre.x(), EPSILON);
        }
        // At the mounted scale the casing is exactly one block across and stands on the mount face.
        ThrustCoreCasingGeometry.Face north = sides.getFirst();
        double width = Math.abs(north.corner10().x() - north.corner00().x());
        // The width times the mounted model scale must be exactly one block.
        assertEquals(1.0, width * ThrustCoreNozzleGeometry.modelScale(1.0, true), 1.0E-6);
        assertEquals(1.0, north.project(0.3, 1.0).z(), EPSILON);

        // Bands tile their run without gaps at one texel per pixel and keep both texture edges.
        for (double pixels : new double[] {3.0, 8.0, 17.0, 40.0}) {
            // The pixel counts include values that do not divide 16, so bands must handle partial
            // repeats.
            List<ThrustCoreCasingGeometry.TextureBand> bands = ThrustCoreCasingGeometry.edgeBands(pixels);
            assertEquals(0.0, bands.getFirst().targetFrom(), EPSILON);
            assertEquals(0.0, bands.getFirst().sourceFrom(), EPSILON);
            assertEquals(1.0, bands.getLast().targetTo(), EPSILON);
            assertEquals(1.0, bands.getLast().sourceTo(), EPSILON);
            for (int index = 0; index < bands.size(); index++) {
                ThrustCoreCasingGeometry.TextureBand band = bands.get(index);
                // Source span times 16 texels equals target span times pixels. At 8 pixels, a band
                // covering target 0..1 spans half the texture's width.
                assertEquals((band.sourceTo() - band.sourceFrom()) * 16.0, (band.targetTo() - band.targetFrom()) * pixels,
                        EPSILON, pixels + " band " + index);
                if (index > 0) {
                    assertEquals(bands.get(index - 1).targetTo(), band.targetFrom(), EPSILON);
                }
            }
        }
        // Zero pixels gives no bands at all.
        assertTrue(ThrustCoreCasingGeometry.edgeBands(0.0).isEmpty());
        ThrustCoreCasingGeometry.TextureBand centred = ThrustCoreCasingGeometry.centeredBand(8.0);
        // At 8 pixels the centred band takes the middle half of the texture, 0.25 to 0.75, and
        // maps 0.5 to 0.5.
        assertEquals(0.25, centred.sourceFrom(), EPSILON);
        assertEquals(0.75, centred.sourceTo(), EPSILON);
        assertEquals(0.5, centred.project(0.5), EPSILON);
        // The rim band folds the side's top row onto the outer edge and runs backwards inward.
        assertEquals(1.0, ThrustCoreCasingGeometry.RIM_BAND.project(0.0), EPSILON);
        // The target runs from high to low, which is what makes the band run backwards.
        assertTrue(ThrustCoreCasingGeometry.RIM_BAND.targetFrom() > ThrustCoreCasingGeometry.RIM_BAND.targetTo());
    }

    private static double[] normal(ThrustCoreCasingGeometry.Face face) {
        // Cross product of u = corner10 − corner00 and v = corner01 − corner00, the same winding
        // the renderer uses.
        double ux = face.corner10().x() - face.corner00().x();
        double uy = face.corner10().y() - face.corner00().y();
        double uz = face.corner10().z() - face.corner00().z();
        double vx = face.corner01().x() - face.corner00().x();
        double vy = face.corner01().y() - face.corner00().y();
        double vz = face.corner01().z() - face.corner00().z();
        return new double[] {uy * vz - uz * vy, uz * vx - ux * vz, ux * vy - uy * vx};
    }

    private static void assertClose(ThrustCoreCasingGeometry.Point expected, ThrustCoreCasingGeometry.Point actual) {
        assertEquals(expected.x(), actual.x(), EPSILON);
        assertEquals(expected.y(), actual.y(), EPSILON);
        assertEquals(expected.z(), actual.z(), EPSILON);
    }

    @Test
    void controllerRenderBoundsHoldEveryDrawnVertex() {
        BlockPos pos = BlockPos.ZERO;
        MfdModel small = new MfdModel(MfdModel.createBodyLayer().bakeRoot());
        BigMfdModel large = new BigMfdModel(BigMfdModel.createBodyLayer().bakeRoot());
        // The last row requires that NaN or infinite offsets never produce non-finite vertices,
        // since a NaN coordinate fails contains.
        double[][] offsets = {{0, 0, 0}, {3, -3, 2}, {-3, 3, -3}, {Double.NaN, 0, Double.POSITIVE_INFINITY}};
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            for (double[] offset : offsets) {
                AABB bounds = FixedControllerRenderTransform.bounds(pos, facing, offset[0], offset[1], offset[2]);
                // Lever positions 0 and 1 are the extremes passed to setRelativeAxis.
                for (double lever : new double[] {0.0, 1.0}) {
                    Recorder recorder = new Recorder();
                    PoseStack pose = new PoseStack();
                    FixedControllerRenderTransform.apply(pose, facing, offset[0], offset[1], offset[2]);
                    small.setRelativeAxis(lever, true);
                    small.renderToBuffer(pose, recorder, 0, 0);
                    StoresScreenRenderer.render(pose, recorder, 0);
                    large.setRelativeAxis(lever, true);
                    large.renderToBuffer(pose, recorder, 0, 0);
                    BigMfdScreenRenderer.renderStaticForItem(pose, recorder);
                    assertFalse(recorder.vertices.isEmpty());
                    for (Vector3f vertex : recorder.vertices) {
                        // The small inflation absorbs float rounding in the transformed vertices.
                        assertTrue(bounds.inflate(1.0E-4).contains(vertex.x, vertex.y, vertex.z),
                                facing + " " + List.of(offset[0], offset[1], offset[2]) + " " + vertex);
                    }
                }
            }
            // Offsets follow the controller: x toward its right (counterclockwise of FACING), z toward FACING.
            AABB still = FixedControllerRenderTransform.bounds(pos, facing, 0, 0, 0);
            AABB shifted = FixedControllerRenderTransform.bounds(pos, facing, 1, 2, -1);
            Direction right = facing.getCounterClockWise();
            // For NORTH, right is WEST, so an x offset of 1 and a z offset of −1 shift minX by −1
            // − 0 = −1 and minZ by 0 − (−1) = 1.
            assertEquals(right.getStepX() - facing.getStepX(), shifted.minX - still.minX, EPSILON);
            assertEquals(right.getStepZ() - facing.getStepZ(), shifted.minZ - still.minZ, EPSILON);
            assertEquals(2.0, shifted.minY - still.minY, EPSILON);
            // The unshifted bounds still cover the whole block.
            assertTrue(still.contains(0.0, 0.0, 0.0) && still.contains(1.0, 1.0, 1.0));
        }
        // The model's floor is the block's, and its front (-z, where the screens face) turns to
        // FACING: a block toward the front on the floor of a west-facing controller is one block west.
        PoseStack pose = new PoseStack();
        FixedControllerRenderTransform.apply(pose, Direction.WEST, 0, 0, 0);
        // Model y 1.5 maps to the block's floor at 0. The point one block forward lands at x −0.5,
        // one block west of the centre at 0.5.
        Vector3f front = pose.last().pose().transformPosition(0.0F, 1.5F, -1.0F, new Vector3f());
        assertEquals(-0.5F, front.x, 1.0E-5F);
        assertEquals(0.0F, front.y, 1.0E-5F);
        assertEquals(0.5F, front.z, 1.0E-5F);

        // The control column keeps to its own block, the default render box, at the largest angles sent.
        ControlColumnModel column = new ControlColumnModel(ControlColumnModel.createBodyLayer().bakeRoot());
        // Every combination of the extreme pitch and roll angles is checked.
        for (float pitch : new float[] {-10.0F, 10.0F}) {
            for (float roll : new float[] {-25.0F, 25.0F}) {
                Recorder recorder = new Recorder();
                PoseStack columnPose = new PoseStack();
                FixedControllerRenderTransform.apply(columnPose, Direction.NORTH, 0, 0, 0);
                column.setAngles(pitch, roll);
                column.renderToBuffer(columnPose, recorder, 0, 0);
                for (Vector3f vertex : recorder.vertices) {
                    // new AABB(pos) is the unit block at the origin.
                    assertTrue(new AABB(pos).inflate(1.0E-4).contains(vertex.x, vertex.y, vertex.z), pitch + " " + roll + " " + vertex);
                }
            }
        }
    }

    @Test
    void flameRimIsCounterclockwiseAndStaysOnThePlate() {
        for (double half : new double[] {0.25, 0.5}) {
            ThrustCoreFlameContour contour = ThrustCoreFlameContour.fromOutlets(square(half, false), 0.0);
            // The rim is capped at 5.5/16 and pulled in by 0.01/16: half 0.25 gives 0.249375, and
            // half 0.5 gives 0.34375 − 0.000625 = 0.343125.
            double expected = Math.min(half, 5.5 / 16.0) - 0.01 / 16.0;
            double area2 = 0.0;
            for (int index = 0; index < contour.rim().size(); index++) {
                ThrustCoreFlameContour.Point point = contour.rim().get(index);
                ThrustCoreFlameContour.Point next = contour.rim().get((index + 1) % contour.rim().size());
                // Shoelace sum of twice the signed area; a positive total means the points run
                // counterclockwise.
                area2 += point.x() * next.y() - next.x() * point.y();
                // The larger of |x| and |y| equals the expected value, so every rim point lies on
                // the edge of the square at that size.
                assertEquals(expected, Math.max(Math.abs(point.x()), Math.abs(point.y())), 1.0E-6, "half " + half);
            }
            assertTrue(area2 > 0.0, "half " + half);
        }
        // Outlets running clockwise round the nozzle, or too few of them, give no rim.
        assertNull(ThrustCoreFlameContour.fromOutlets(square(0.25, true), 0.0));
        // Two outlets are too few to form a rim.
        assertNull(ThrustCoreFlameContour.fromOutlets(square(0.25, false).subList(0, 2), 0.0));
    }

    /** Four outlets on the sides of a square, each running counterclockwise unless reversed. */
    private static List<ThrustCoreFlameContour.Outlet> square(double half, boolean reversed) {
        // Corners in counterclockwise order in the x–y plane, starting from the bottom left.
        double[][] corners = {{-half, -half}, {half, -half}, {half, half}, {-half, half}};
        List<ThrustCoreFlameContour.Outlet> outlets = new ArrayList<>();
        for (int side = 0; side < 4; side++) {
            double[] start = corners[side];
            double[] end = corners[(side + 1) % 4];
            ThrustCoreFlameContour.Point from = new ThrustCoreFlameContour.Point(start[0], start[1]);
            ThrustCoreFlameContour.Point to = new ThrustCoreFlameContour.Point(end[0], end[1]);
            // The angle is side × π/2 − π/2, which is each side's outward direction: the bottom
            // edge (y = −half) gets −π/2 and the right edge gets 0.
            outlets.add(new ThrustCoreFlameContour.Outlet(side * Math.PI / 2.0 - Math.PI / 2.0,
                    reversed ? to : from, reversed ? from : to));
        }
        return outlets;
    }
}
