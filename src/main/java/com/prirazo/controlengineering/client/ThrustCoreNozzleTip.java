/*
 * Loads a model whose elements are hinged nozzle blades, bakes them, and draws them swung about
 * their hinges by a contraction angle while also deriving a flame outline from the swung blades.
 * read parses the JSON into blades with hinge origins and axes, plus two flame settings. bake
 * turns each blade into quads, adds them unrotated to the static model and keeps the innermost
 * edge of the north face as the blade's outlet. BakedTip rotates the blades about their hinges
 * both when drawing and when fitting a contour, with both using contractionAngle for the same
 * step. Each step's contour is computed on first use and then kept for the model's lifetime.
 */
package com.prirazo.controlengineering.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.prirazo.controlengineering.client.model.ThrustCoreFlameContour;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockElement;
import net.minecraft.client.renderer.block.model.BlockElementFace;
import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.core.Direction;
import net.minecraft.util.GsonHelper;
import net.neoforged.neoforge.client.RenderTypeGroup;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.IModelBuilder;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;
import net.neoforged.neoforge.client.model.geometry.IUnbakedGeometry;

import org.joml.Quaternionf;
import org.joml.Vector3f;

final class ThrustCoreNozzleTip implements IUnbakedGeometry<ThrustCoreNozzleTip> {
    /**
     * Exposes read as the geometry loader for this model type.
     */
    static final IGeometryLoader<ThrustCoreNozzleTip> LOADER = ThrustCoreNozzleTip::read;
    /**
     * Contraction is quantized into 150 steps, so there are 151 distinct angles and 151 cache
     * slots in BakedTip; with a 15 degree maximum, each step is 0.1 degree.
     */
    private static final int CONTRACTION_STEPS = 150;
    private static final double MAX_CONTRACTION_RADIANS = Math.toRadians(15.0);

    private final List<Blade> blades;
    private final double flamePlateExtension;
    private final double flameRimScale;

    /**
     * Hinge point in block units (JSON pixels divided by 16) and a unit rotation axis in the XY
     * plane; the axis has no z component.
     */
    private record Hinge(float x, float y, float z, float axisX, float axisY) {
    }

    private record Blade(BlockElement element, Hinge hinge) {
    }

    /**
     * Outlet endpoints in baked model space before any rotation, with start and end ordered along
     * the hinge axis.
     */
    private record OutletEdge(Vector3f start, Vector3f end) {
    }

    /**
     * Per-blade bake result; outlet is null when the element has no north face.
     */
    private record BakedBlade(Hinge hinge, List<BakedQuad> quads, OutletEdge outlet) {
    }

    private ThrustCoreNozzleTip(List<Blade> blades, double flamePlateExtension, double flameRimScale) {
        // List.copyOf makes the list immutable and throws on null entries.
        this.blades = List.copyOf(blades);
        this.flamePlateExtension = flamePlateExtension;
        this.flameRimScale = flameRimScale;
    }

    /**
     * Clamps progress to 0..1, then scales and rounds it: 0.5 gives 75 and 1.3 gives 150, while
     * NaN and both infinities give 0 rather than a clamp bound.
     */
    static int contractionStep(double progress) {
        return Double.isFinite(progress) ?
            (int) Math.round(Math.clamp(progress, 0.0, 1.0) * CONTRACTION_STEPS) : 0;
    }

    private static float contractionAngle(int step) {
        // Linear in step, so 75 gives 7.5 degrees and 150 gives the full 15 degrees, in radians;
        // nothing is clamped here, so steps should come from contractionStep.
        return (float) (step * MAX_CONTRACTION_RADIANS / CONTRACTION_STEPS);
    }

    private static ThrustCoreNozzleTip read(JsonObject json, JsonDeserializationContext context) {
        // Converts pixels to blocks and defaults to 0, so 8 in the JSON becomes 0.5.
        var flamePlateExtension = GsonHelper.getAsDouble(json, "flame_plate_extension", 0) / 16.0;
        if (!Double.isFinite(flamePlateExtension) || flamePlateExtension < 0) {
            throw new JsonParseException("Flame plate extension must be finite and nonnegative");
        }
        // Defaults to 1 when absent.
        var flameRimScale = GsonHelper.getAsDouble(json, "flame_rim_scale", 1);
        if (!Double.isFinite(flameRimScale) || flameRimScale <= 0) {
            throw new JsonParseException("Flame rim scale must be finite and positive");
        }
        var blades = new ArrayList<Blade>();
        // Each entry is a vanilla model element plus a hinge object; a missing elements array,
        // hinge or origin, or a non-numeric coordinate, makes GsonHelper throw.
        for (var value : GsonHelper.getAsJsonArray(json, "elements")) {
            var element = GsonHelper.convertToJsonObject(value, "nozzle blade");
            var hinge = GsonHelper.getAsJsonObject(element, "hinge");
            var origin = GsonHelper.getAsJsonArray(hinge, "origin");
            if (origin.size() != 3) {
                throw new JsonParseException("Nozzle hinge origin requires three coordinates");
            }
            var x = GsonHelper.convertToFloat(origin.get(0), "origin.x") / 16f;
            var y = GsonHelper.convertToFloat(origin.get(1), "origin.y") / 16f;
            var z = GsonHelper.convertToFloat(origin.get(2), "origin.z") / 16f;
            // outward_angle is in degrees and has no default, so it is required.
            var outwardAngle = Math.toRadians(GsonHelper.getAsDouble(hinge, "outward_angle"));
            if (!Float.isFinite(x) || !Float.isFinite(y) || !Float.isFinite(z) || !Double.isFinite(outwardAngle)) {
                throw new JsonParseException("Nozzle hinge coordinates and angle must be finite");
            }
            // Hinge axis lies in the XY plane, perpendicular to the blade's outward direction
            var axisX = (float) -Math.sin(outwardAngle);
            // For an outward angle of 0 the axis is (0, 1), and for 90 degrees it is (-1, 0);
            // either way it has unit length.
            var axisY = (float) Math.cos(outwardAngle);
            // The same JSON object is deserialized as a vanilla element, so from, to and faces sit
            // beside hinge.
            var blade = context.<BlockElement>deserialize(element, BlockElement.class);
            blades.add(new Blade(blade, new Hinge(x, y, z, axisX, axisY)));
        }
        return new ThrustCoreNozzleTip(blades, flamePlateExtension, flameRimScale);
    }

    @Override
    public BakedModel bake(IGeometryBakingContext context, ModelBaker baker,
                           Function<Material, TextureAtlasSprite> spriteGetter, ModelState modelState,
                           ItemOverrides overrides) {
        var particle = spriteGetter.apply(context.getMaterial("particle"));
        IModelBuilder<?> builder = IModelBuilder.of(
            context.useAmbientOcclusion(), context.useBlockLight(), context.isGui3d(), context.getTransforms(),
            overrides, particle, RenderTypeGroup.EMPTY);
        var baked = new ArrayList<BakedBlade>(blades.size());
        for (var blade : blades) {
            var element = blade.element();
            var quads = new ArrayList<BakedQuad>(element.faces.size());
            OutletEdge outlet = null;
            for (var sided : element.faces.entrySet()) {
                var side = sided.getKey();
                var face = sided.getValue();
                var sprite = spriteGetter.apply(context.getMaterial(face.texture()));
                // Baked with the model state's transform, so the outlet vertices read from this
                // quad are in transformed model space.
                var quad = BlockModel.bakeFace(element, face, sprite, side, modelState);
                quads.add(quad);
                // Adds the unrotated blade to the static model; the rotated copies are drawn
                // separately by renderContraction.
                builder.addUnculledFace(quad);
                // If the element has no north face, outlet stays null and fitContour returns null
                // at every step.
                if (side == Direction.NORTH) outlet = outletEdge(quad, blade.hinge());
            }
            baked.add(new BakedBlade(blade.hinge(), List.copyOf(quads), outlet));
        }
        return new BakedTip(
            builder.build(), List.copyOf(baked), flamePlateExtension, flameRimScale);
    }

    // Picks the two vertices of the north face closest to the nozzle axis, ordered along the hinge axis
    private static OutletEdge outletEdge(BakedQuad quad, Hinge hinge) {
        var packed = quad.getVertices();
        // Vertex data holds four vertices of equal stride, each beginning with its position as
        // three floats stored as int bits.
        var stride = packed.length / 4;
        var vertices = new ArrayList<Vector3f>(4);
        for (var offset = 0; offset < packed.length; offset += stride) {
            vertices.add(new Vector3f(
                Float.intBitsToFloat(packed[offset]),
                Float.intBitsToFloat(packed[offset + 1]),
                Float.intBitsToFloat(packed[offset + 2])));
        }
        // Sorting by the dot product with the outward direction (cos a, sin a), written with the
        // axis components, puts the two innermost vertices first; shifting the origin adds the
        // same constant to every key, so this order does not depend on it.
        vertices.sort(Comparator.comparingDouble(v ->
            hinge.axisY() * v.x - hinge.axisX() * v.y));
        var rim = vertices.subList(0, 2);
        // rim is a view of the first two entries, so sorting it reorders vertices itself, and the
        // returned pair runs from lower to higher position along the hinge axis.
        rim.sort(Comparator.comparingDouble(v ->
            hinge.axisX() * v.x + hinge.axisY() * v.y));
        return new OutletEdge(vertices.get(0), vertices.get(1));
    }

    /**
     * Wraps the static baked model and adds contour fitting and rotated blade drawing, with every
     * blade sharing one contraction angle per call.
     */
    static final class BakedTip extends BakedModelWrapper<BakedModel> {
        private final List<BakedBlade> blades;
        private final double flamePlateExtension;
        private final double flameRimScale;
        /**
         * Indexed by step 0..150; contourFitted is kept separately because a fitted contour can be
         * null, and that null is cached too.
         */
        private final ThrustCoreFlameContour[] contours =
            new ThrustCoreFlameContour[CONTRACTION_STEPS + 1];
        private final boolean[] contourFitted = new boolean[CONTRACTION_STEPS + 1];

        private BakedTip(BakedModel originalModel, List<BakedBlade> blades,
                         double flamePlateExtension, double flameRimScale) {
            super(originalModel);
            this.blades = blades;
            this.flamePlateExtension = flamePlateExtension;
            this.flameRimScale = flameRimScale;
        }

        double flameRimScale() {
            return flameRimScale;
        }

        /**
         * step must lie in 0..150, as contractionStep returns, or the array access throws.
         */
        ThrustCoreFlameContour flameContour(int step) {
            if (!contourFitted[step]) {
                contours[step] = fitContour(contractionAngle(step));
                contourFitted[step] = true;
            }
            return contours[step];
        }

        private ThrustCoreFlameContour fitContour(float angle) {
            var outlets = new ArrayList<ThrustCoreFlameContour.Outlet>(blades.size());
            var rotation = new Quaternionf();
            var rotated = new Vector3f();
            for (var blade : blades) {
                var edge = blade.outlet();
                // A single blade without an outlet makes the whole contour null.
                if (edge == null) return null;
                var hinge = blade.hinge();
                // Uses the same axis and angle as renderContraction, so the contour follows the
                // drawn blades.
                rotation.rotationAxis(angle, hinge.axisX(), hinge.axisY(), 0f);
                rotateOutletVertex(edge.start(), hinge, rotation, rotated);
                // The point is taken relative to the block centre in XY by subtracting 0.5; z is
                // dropped.
                var start = new ThrustCoreFlameContour.Point(
                    rotated.x - 0.5, rotated.y - 0.5);
                // rotated is reused, so the start point has to be copied out before this second
                // call overwrites it.
                rotateOutletVertex(edge.end(), hinge, rotation, rotated);
                var end = new ThrustCoreFlameContour.Point(
                    rotated.x - 0.5, rotated.y - 0.5);
                outlets.add(new ThrustCoreFlameContour.Outlet(
                    Math.atan2(-hinge.axisX(), hinge.axisY()), start, end));
            }
            var contour = ThrustCoreFlameContour.fromOutlets(outlets, flamePlateExtension);
            // A null from fromOutlets is returned without scaling.
            return contour == null ? null : contour.scaleRim(flameRimScale);
        }

        private static void rotateOutletVertex(Vector3f point, Hinge hinge, Quaternionf rotation,
                                               Vector3f target) {
            // Rotates about the hinge by moving the point to the hinge origin, rotating, and
            // moving it back; the result goes into target and point is left unchanged.
            target.set(point)
                .sub(hinge.x(), hinge.y(), hinge.z())
                .rotate(rotation)
                .add(hinge.x(), hinge.y(), hinge.z());
        }

        void renderContraction(PoseStack poseStack, VertexConsumer buffer,
                               int step, int packedLight, int overlay) {
            var angle = contractionAngle(step);
            var rotation = new Quaternionf();
            for (var blade : blades) {
                var hinge = blade.hinge();
                // The finally block pops the pose even if writing quads throws, so the caller's
                // stack stays balanced.
                poseStack.pushPose();
                try {
                    // Translate, rotate and translate back, which matches rotateOutletVertex in
                    // pose space.
                    poseStack.translate(hinge.x(), hinge.y(), hinge.z());
                    poseStack.mulPose(rotation.rotationAxis(angle, hinge.axisX(), hinge.axisY(), 0f));
                    poseStack.translate(-hinge.x(), -hinge.y(), -hinge.z());
                    for (var quad : blade.quads()) {
                        // White with full alpha leaves the baked quad colours unchanged.
                        buffer.putBulkData(
                            poseStack.last(), quad, 1f, 1f, 1f, 1f, packedLight, overlay);
                    }
                } finally {
                    poseStack.popPose();
                }
            }
        }
    }
}
