/*
 * Builds translucent afterburner flame geometry once, in static initialisers, then only scales,
 * jitters, colours and emits it at draw time. Each baked grid holds Point records indexed by ring
 * and side: two tube layers, an inner cone, and two sets of mach diamond cones. render sweeps
 * those grids at a radius derived from the nozzle, moves each side by a hashed offset, and fades
 * the outer layer by how it faces the camera. renderFitted and renderSquare reuse each ring's
 * first-side point as a radius profile and sweep it around a list of rim points. The boundsRadius
 * helpers size an envelope around the stretched, jittered flame.
 */
package com.prirazo.controlengineering.client.model;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreAfterburnerColor;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreAfterburnerInterior;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreNozzleAppearance;

import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Procedural thrust-core afterburner flame.
 *
 * <p>Two translucent tube layers are built from the edges of {@link ThrustCoreAfterburnerShape}: a hot inner
 * layer and a wider outer layer whose brightness is limited to its camera-facing rim. Every side's radius is
 * jittered by a time-hashed amount that changes twice per tick. An optional interior effect adds either an
 * inner flame cone or a row of mach diamond cones. The same baked profiles can also be swept around an
 * arbitrary fitted contour or a square rim.
 */
public final class ThrustCoreAfterburnerModel {
    /** Mesh refinement for each source edge in the downstream and trailing flame tubes. */
    private static final int SEGMENTS = 10;

    /** Number of edges around each flame layer. */
    private static final int SIDES = 12;

    /** Peak radial jitter of each side. */
    private static final double MAX_RADIAL_DISPLACEMENT = 0.03125;

    /** The independent radial bead positions recompute twice per game tick. */
    private static final double JITTER_UPDATES_PER_SECOND = 40.0;

    /** Overall colour scale applied to every flame layer. */
    private static final double OPACITY_SCALE = 0.85;

    /** Per-layer brightness applied to the interpolated root-to-tip colour. */
    private static final double[] LAYER_BRIGHTNESS = {0.45, 0.25};

    /** Brightness of the interior effects. */
    private static final double INTERIOR_BRIGHTNESS = 0.75;

    /** The outer layer is fully lit up to this facing value and dark from the second one on. */
    private static final double OUTER_RIM_FULL = 0.15;
    private static final double OUTER_RIM_ZERO = 0.65;

    /**
     * Both arrays are indexed by layer, with 0 the inner tube and 1 the outer tube. These are the
     * default palette; orange swaps only the outer layer's colours, and blue swaps only the inner
     * layer's and the interior effects' colours.
     */
    private static final int[] ROOT_COLORS = {0xFF7524, 0x525BFF};
    private static final int[] TIP_COLORS = {0xFF341A, 0x9A48FF};

    // Colours of the inner layer and the interior effects under the blue palette.
    private static final int BLUE_INNER_ROOT = 0x169CFF;
    private static final int BLUE_INNER_TIP = 0x245CFF;
    /**
     * Blue colours get 1.4 times the strength. color() clamps each channel to 255, so the boost
     * saturates instead of carrying into the next channel.
     */
    private static final double BLUE_INNER_BRIGHTNESS_SCALE = 1.40;

    // Colours of the outer layer under the orange palette.
    private static final int ORANGE_OUTER_ROOT = 0xD87850;
    private static final int ORANGE_OUTER_TIP = 0xD95742;

    /**
     * All three arrays are indexed by layer. The fade is 1 - smoothstep(start, end, t), so the
     * inner layer is full up to 0.4 of its length and dark at the tip. The outer layer fades out
     * between 0.6 and 0.8 and is black beyond, which lets render skip those rings.
     */
    private static final double[] LAYER_OPACITIES = {0.50, 0.30};
    private static final double[] FADE_START = {0.40, 0.60};
    private static final double[] FADE_END = {1.00, 0.80};

    /**
     * The inner cone starts at 0.75 of the inner layer's root radius for each side and shrinks
     * linearly to the axis at the tip.
     */
    private static final double INNER_EFFECT_DIAMETER_SCALE = 0.75;
    // The inner flame fades out between these fractions of its length.
    private static final double INNER_EFFECT_FADE_START = 0.65;
    private static final double INNER_EFFECT_FADE_END = 0.85;

    /**
     * Nozzle cones point back upstream by 0.75 base diameters and end in a point. Tail cones point
     * downstream by one diameter and end in a ring of 0.10 of the base radius. A cone's colour is
     * zero inside the clear radius fraction and full outside the full radius fraction.
     */
    private static final int MACH_CONE_COUNT = 5;
    private static final double MACH_SPACING_SCALE = 1.2;
    private static final int MACH_CONE_RADIAL_SEGMENTS = 20;
    private static final double MACH_CONE_BASE_STRENGTH = 0.75;
    private static final double MACH_CONE_LAST_STRENGTH = 0.45;
    private static final double MACH_NOZZLE_HEIGHT_DIAMETERS = 0.75;
    private static final double MACH_TAIL_HEIGHT_DIAMETERS = 1;
    private static final double MACH_TAIL_TIP_RADIUS = 0.10;
    // Fraction of each cone's height over which its base is rounded so it joins the tube smoothly.
    private static final double MACH_JUNCTION_ROUND_FRACTION = 0.10;
    private static final int MACH_JUNCTION_ROUND_SEGMENTS = 2;
    private static final double MACH_NOZZLE_CLEAR_RADIUS = 0.15;
    private static final double MACH_NOZZLE_FULL_RADIUS = 0.70;
    private static final double MACH_TAIL_CLEAR_RADIUS = 0.35;
    private static final double MACH_TAIL_FULL_RADIUS = 0.82;
    /**
     * Must be initialised before POINTS and the cone arrays, because flameProgress and
     * bakeMachCones read it and Java runs static initialisers in text order.
     */
    private static final double[] MACH_BASE_PROGRESS = bakeMachBaseProgress();

    /**
     * Indexed as POINTS[layer][ring][side]; ring count differs per layer, since layer 0 has extra
     * rings at the mach bases.
     */
    private static final Point[][][] POINTS = bake();
    private static final Point[][] INNER_EFFECT_POINTS = bakeInnerEffect();
    /**
     * Indexed as [cone][ring][side], with rings ordered from the base (radial fraction 1) toward
     * the tip.
     */
    private static final Point[][][] MACH_NOZZLE_CONES =
        bakeMachCones(MACH_NOZZLE_HEIGHT_DIAMETERS, 1, 0, MACH_NOZZLE_CLEAR_RADIUS, MACH_NOZZLE_FULL_RADIUS);
    private static final Point[][][] MACH_TAIL_CONES =
        bakeMachCones(MACH_TAIL_HEIGHT_DIAMETERS, -1, MACH_TAIL_TIP_RADIUS,
            MACH_TAIL_CLEAR_RADIUS, MACH_TAIL_FULL_RADIUS);

    private ThrustCoreAfterburnerModel() {}

    /**
     * Positions are in the shape's unscaled space. radialX and radialY are the side's unit outward
     * root direction, along which jitter moves the point, and jitterWeight scales that move. The
     * three colours are pre-multiplied by fade and strength, and colorFor picks one of them.
     */
    private record Point(
        double x,
        double y,
        double z,
        double radialX,
        double radialY,
        double jitterWeight,
        float nx,
        float ny,
        float nz,
        int rgb,
        int orangeRgb,
        int blueRgb
    ) {}

    /**
     * In render, x and y also carry the nozzle radial scale; in the fitted paths they hold only
     * the stretch.
     */
    private record Scale(double x, double y, double z) {}

    /**
     * Inputs shared by every shell of one fitted draw. jitter has one entry per rim point, in
     * units of the reference radius. square switches on the length taper and the root offset in
     * fittedRing.
     */
    private record FittedFrame(
        List<ThrustCoreFlameContour.Point> rim,
        Scale stretch,
        double[] jitter,
        int palette,
        Vector3f camera,
        boolean square
    ) {}

    /**
     * One swept ring: a position per rim point, plus a single z and colour for the whole ring. It
     * is mutable so two instances can be refilled and swapped ring after ring.
     */
    private static final class FittedRing {
        private final double[] x;
        private final double[] y;
        private double z;
        private int rgb;

        private FittedRing(int sides) {
            x = new double[sides];
            y = new double[sides];
        }
    }

    /**
     * Created once per renderProfile call and sized to the rim. Every shell overwrites both rings
     * before reading them.
     */
    private record FittedScratch(FittedRing from, FittedRing to) {
        private FittedScratch(int sides) {
            this(new FittedRing(sides), new FittedRing(sides));
        }
    }

    /**
     * For each layer and each ring progress t, this interpolates every shape edge from root to
     * end. Colour is computed once per ring, so all sides of a ring share it; render and the
     * fitted paths rely on that when they test only side 0. The normal is the side's outward
     * direction tilted by slope, the radius change per unit length. For example, a radius going
     * from 0.3 to 0.6 over 6 gives slope 0.05 and a normal of (rx, ry, 0.05) / 1.00125.
     */
    private static Point[][][] bake() {
        Point[][][] points = new Point[2][][];
        // FLAME_LENGTH is a compile-time constant, so this reads 6.0 even though the field is
        // declared lower down.
        double length = FLAME_LENGTH;
        for (int layer = 0; layer < 2; layer++) {
            double[] progress = flameProgress(layer);
            points[layer] = new Point[progress.length][SIDES];
            for (int ring = 0; ring < progress.length; ring++) {
                double t = progress[ring];
                // Example for the inner layer at t = 0.7: (0.7 - 0.4) / 0.6 = 0.5, smoothstep
                // gives 0.5, so fade is 0.5.
                double fade = 1.0 - smoothstep(FADE_START[layer], FADE_END[layer], t);
                // Dividing by FADE_END makes the tip colour arrive where the fade ends, 0.8 for
                // the outer layer. Beyond that, color() clamps t to 1.
                double colorT = t / FADE_END[layer];
                // The inner layer gives 0.5 * 0.85 * 0.45 = 0.19125 times fade; the outer layer
                // gives 0.3 * 0.85 * 0.25 = 0.06375 times fade.
                double colorStrength = LAYER_OPACITIES[layer] * OPACITY_SCALE * LAYER_BRIGHTNESS[layer] * fade;
                int rgb = color(ROOT_COLORS[layer], TIP_COLORS[layer], colorT, colorStrength);
                // Palettes that do not touch this layer reuse the default rgb, so colorFor always
                // finds a value.
                int orangeRgb = layer == 1
                    ? color(ORANGE_OUTER_ROOT, ORANGE_OUTER_TIP, colorT, colorStrength)
                    : rgb;
                int blueRgb = layer == 0
                    ? color(BLUE_INNER_ROOT, BLUE_INNER_TIP, colorT, colorStrength * BLUE_INNER_BRIGHTNESS_SCALE)
                    : rgb;
                for (int side = 0; side < SIDES; side++) {
                    ThrustCoreAfterburnerShape.Edge edge = ThrustCoreAfterburnerShape.LAYERS[layer][side];
                    // Each edge needs a non-zero root radius; a zero radius would make rx and ry
                    // NaN.
                    double rootRadius = Math.hypot(edge.rootX(), edge.rootY());
                    double endRadius = Math.hypot(edge.endX(), edge.endY());
                    double rx = edge.rootX() / rootRadius;
                    double ry = edge.rootY() / rootRadius;
                    double slope = (endRadius - rootRadius) / length;
                    double normalLength = Math.sqrt(1 + slope * slope);
                    // jitterWeight is t, so jitter is zero at the root and full at the tip.
                    points[layer][ring][side] = new Point(
                        lerp(edge.rootX(), edge.endX(), t),
                        lerp(edge.rootY(), edge.endY(), t),
                        lerp(ThrustCoreAfterburnerShape.ROOT_Z, ThrustCoreAfterburnerShape.END_Z, t),
                        rx,
                        ry,
                        t,
                        (float) (rx / normalLength),
                        (float) (ry / normalLength),
                        (float) (slope / normalLength),
                        rgb,
                        orangeRgb,
                        blueRgb
                    );
                }
            }
        }
        return points;
    }

    /**
     * The TreeSet sorts the values and drops exact duplicates, so rings come out strictly
     * ascending. For example, 0, 0.1, ... 1 plus five mach bases gives layer 0 up to 16 rings,
     * against 11 for layer 1.
     */
    private static double[] flameProgress(int layer) {
        TreeSet<Double> progress = new TreeSet<>();
        for (int ring = 0; ring <= SEGMENTS; ring++) {
            progress.add(ring / (double) SEGMENTS);
        }
        // The inner layer gets extra rings where the mach diamonds start.
        if (layer == 0) {
            for (double baseT : MACH_BASE_PROGRESS) {
                progress.add(baseT);
            }
        }
        return progress.stream().mapToDouble(Double::doubleValue).toArray();
    }

    /**
     * Uses the inner layer's edges but only their root radius; the cone shrinks linearly to zero
     * at t = 1. Extra rings at 0.65 and 0.85 put the fade limits on ring boundaries. The jitter
     * weight 4t(1 - t) is 0 at both ends and 1 at t = 0.5, for example 0.84 at t = 0.3.
     */
    private static Point[][] bakeInnerEffect() {
        TreeSet<Double> progress = new TreeSet<>();
        for (int ring = 0; ring <= SEGMENTS; ring++) {
            progress.add(ring / (double) SEGMENTS);
        }
        progress.add(INNER_EFFECT_FADE_START);
        progress.add(INNER_EFFECT_FADE_END);
        double[] rings = progress.stream().mapToDouble(Double::doubleValue).toArray();
        Point[][] points = new Point[rings.length][SIDES];
        double length = FLAME_LENGTH;
        for (int ring = 0; ring < rings.length; ring++) {
            double t = rings[ring];
            double radialFraction = 1 - t;
            double fade = 1.0 - smoothstep(INNER_EFFECT_FADE_START, INNER_EFFECT_FADE_END, t);
            double colorStrength = LAYER_OPACITIES[0] * OPACITY_SCALE * INTERIOR_BRIGHTNESS * fade;
            int rgb = color(ROOT_COLORS[0], TIP_COLORS[0], t, colorStrength);
            int blueRgb = color(BLUE_INNER_ROOT, BLUE_INNER_TIP, t, colorStrength * BLUE_INNER_BRIGHTNESS_SCALE);
            for (int side = 0; side < SIDES; side++) {
                ThrustCoreAfterburnerShape.Edge edge = ThrustCoreAfterburnerShape.LAYERS[0][side];
                double rootRadius = Math.hypot(edge.rootX(), edge.rootY());
                double rx = edge.rootX() / rootRadius;
                double ry = edge.rootY() / rootRadius;
                double coneRadius = rootRadius * INNER_EFFECT_DIAMETER_SCALE;
                // The slope is negative because the radius falls from coneRadius to zero over the
                // length, which tips the normal's z component the other way from the widening
                // tubes.
                double slope = -coneRadius / length;
                double normalLength = Math.sqrt(1 + slope * slope);
                points[ring][side] = new Point(
                    edge.rootX() * INNER_EFFECT_DIAMETER_SCALE * radialFraction,
                    edge.rootY() * INNER_EFFECT_DIAMETER_SCALE * radialFraction,
                    lerp(ThrustCoreAfterburnerShape.ROOT_Z, ThrustCoreAfterburnerShape.END_Z, t),
                    rx,
                    ry,
                    4 * t * (1 - t),
                    (float) (rx / normalLength),
                    (float) (ry / normalLength),
                    (float) (slope / normalLength),
                    rgb,
                    rgb,
                    blueRgb
                );
            }
        }
        return points;
    }

    /**
     * The first gap is 0.8 / 6 * 1.2 = 0.16. Each later gap is 0.16 times the inner radius at the
     * previous base divided by the radius at the first base, so spacing grows as the flame widens.
     * positions[1] is always 0.32; positions[2] then depends on the side-0 radius at 0.32.
     */
    private static double[] bakeMachBaseProgress() {
        double[] positions = new double[MACH_CONE_COUNT];
        double firstGap = FADE_END[1] / (MACH_CONE_COUNT + 1) * MACH_SPACING_SCALE;
        positions[0] = firstGap;
        double firstRadius = machBaseRadius(positions[0], 0);
        for (int cone = 1; cone < MACH_CONE_COUNT; cone++) {
            double previous = positions[cone - 1];
            positions[cone] = previous + firstGap * machBaseRadius(previous, 0) / firstRadius;
        }
        return positions;
    }

    /**
     * Gives the distance from the axis of the inner edge for this side, interpolated at baseT.
     */
    private static double machBaseRadius(double baseT, int side) {
        ThrustCoreAfterburnerShape.Edge edge = ThrustCoreAfterburnerShape.LAYERS[0][side];
        return Math.hypot(lerp(edge.rootX(), edge.endX(), baseT), lerp(edge.rootY(), edge.endY(), baseT));
    }

    /**
     * direction +1 puts the tip upstream of the base and -1 downstream, because downstream bases
     * sit at lower z. Each ring's radius fraction fixes its axial fraction through the junction
     * rounding, so the base curves smoothly into the tube. Colour falls off through
     * machConeProfile toward the tip.
     */
    private static Point[][][] bakeMachCones(
        double heightDiameters,
        int direction,
        double tipRadius,
        double clearRadius,
        double fullRadius
    ) {
        double[] radii = machConeRadii(tipRadius, clearRadius, fullRadius);
        Point[][][] points = new Point[MACH_CONE_COUNT][radii.length][SIDES];
        double length = FLAME_LENGTH;

        for (int cone = 0; cone < MACH_CONE_COUNT; cone++) {
            double baseT = MACH_BASE_PROGRESS[cone];
            // Moves the base downstream by baseT flame lengths from the shape's root.
            double baseZ = ThrustCoreAfterburnerShape.ROOT_Z - baseT * length;
            double ringScale = coneScale(cone);
            // Dividing by the spacing scale applies the fade at the unspread position, so the 1.2
            // spread does not darken the later cones.
            double fade = 1.0 - smoothstep(FADE_START[0], FADE_END[0], baseT / MACH_SPACING_SCALE);
            double colorT = baseT / FADE_END[0];

            for (int side = 0; side < SIDES; side++) {
                ThrustCoreAfterburnerShape.Edge edge = ThrustCoreAfterburnerShape.LAYERS[0][side];
                double x = lerp(edge.rootX(), edge.endX(), baseT);
                double y = lerp(edge.rootY(), edge.endY(), baseT);
                double rootRadius = Math.hypot(edge.rootX(), edge.rootY());
                double rx = edge.rootX() / rootRadius;
                double ry = edge.rootY() / rootRadius;
                double radius = machBaseRadius(baseT, side);
                double diameter = radius * 2;
                // Example with base radius 0.2: the nozzle cone's tip is 0.4 * 0.75 = 0.3
                // upstream, and the tail cone's tip is 0.4 downstream.
                double tipOffset = direction * diameter * heightDiameters;
                double tipZ = baseZ + tipOffset;

                for (int ring = 0; ring < radii.length; ring++) {
                    double radialFraction = radii[ring];
                    double axialFraction = machAxialFraction(radialFraction, tipRadius);
                    // radius * (1 - tipRadius) / tipOffset is the straight side's radial change
                    // per axial unit. roundedJunctionSlope brings it from 0 at the base up to its
                    // full value. A negative tipOffset flips the normal's z sign.
                    double slope = radius * (1 - tipRadius) / tipOffset * roundedJunctionSlope(axialFraction);
                    double normalLength = Math.sqrt(1 + slope * slope);
                    float nx = (float) (rx / normalLength);
                    float ny = (float) (ry / normalLength);
                    float nz = (float) (slope / normalLength);
                    double profile = machConeProfile(radialFraction, clearRadius, fullRadius);
                    double colorStrength = LAYER_OPACITIES[0] * OPACITY_SCALE * INTERIOR_BRIGHTNESS
                        * MACH_CONE_BASE_STRENGTH * ringScale * fade * profile;
                    int rgb = color(ROOT_COLORS[0], TIP_COLORS[0], colorT, colorStrength);
                    int blueRgb = color(BLUE_INNER_ROOT, BLUE_INNER_TIP, colorT,
                        colorStrength * BLUE_INNER_BRIGHTNESS_SCALE);
                    // The tip ring, and the axis point of nozzle cones, gets no radial direction
                    // and no weight, so the tip never moves. The weight rises linearly from 0 at
                    // the tip to 1 at the base.
                    boolean jittered = radialFraction > tipRadius;
                    points[cone][ring][side] = new Point(
                        x * radialFraction,
                        y * radialFraction,
                        lerp(baseZ, tipZ, axialFraction),
                        jittered ? rx : 0,
                        jittered ? ry : 0,
                        jittered ? (radialFraction - tipRadius) / (1 - tipRadius) : 0,
                        nx,
                        ny,
                        nz,
                        rgb,
                        rgb,
                        blueRgb
                    );
                }
            }
        }
        return points;
    }

    /**
     * Falls linearly from 1 to 0.45 / 0.75 = 0.6; for five cones this gives 1, 0.9, 0.8, 0.7 and
     * 0.6.
     */
    private static double coneScale(int cone) {
        double t = cone / (double) (MACH_CONE_COUNT - 1);
        return lerp(1, MACH_CONE_LAST_STRENGTH / MACH_CONE_BASE_STRENGTH, t);
    }

    /**
     * Maps axial fraction a to the normalised distance along the cone: a^2 / (2r) below r and a -
     * r/2 above, which meet at r/2. Dividing by 1 - r/2 makes a = 1 give 1. With r = 0.1, a = 0.05
     * gives 0.0125 / 0.95 ≈ 0.0132 and a = 0.1 gives ≈ 0.0526.
     */
    private static double roundedJunctionDistance(double axialFraction) {
        double round = MACH_JUNCTION_ROUND_FRACTION;
        double distance = axialFraction < round
            ? axialFraction * axialFraction / (2 * round)
            : axialFraction - round / 2;
        return distance / (1 - round / 2);
    }

    /**
     * This is the derivative of roundedJunctionDistance: it rises linearly through the rounded
     * part, then stays at 1 / (1 - r/2), which is about 1.0526 for r = 0.1.
     */
    private static double roundedJunctionSlope(double axialFraction) {
        double round = MACH_JUNCTION_ROUND_FRACTION;
        return Math.min(axialFraction / round, 1) / (1 - round / 2);
    }

    /**
     * Inverts roundedJunctionDistance. It first undoes the normalisation, then solves the parabola
     * or the line. For a nozzle cone at radius fraction 0.5, the distance is 0.475, giving 0.525,
     * and roundedJunctionDistance(0.525) gives back 0.5.
     */
    private static double machAxialFraction(double radialFraction, double tipRadius) {
        double round = MACH_JUNCTION_ROUND_FRACTION;
        double distance = (1 - radialFraction) / (1 - tipRadius) * (1 - round / 2);
        return distance < round / 2
            ? Math.sqrt(2 * round * distance)
            : distance + round / 2;
    }

    /**
     * The reverse comparator orders radii from the base (1) down to the tip, which is the ring
     * order both draw paths pair up. Beside the 0.05 steps, this adds the tip, clear and full
     * radii and the radii of the rounding samples at a = 0.05 and a = 0.1. For a nozzle cone those
     * last two are about 0.9868 and 0.9474.
     */
    private static double[] machConeRadii(double tipRadius, double clearRadius, double fullRadius) {
        TreeSet<Double> radii = new TreeSet<>(Comparator.reverseOrder());
        for (int ring = 0; ring <= MACH_CONE_RADIAL_SEGMENTS; ring++) {
            double radius = (MACH_CONE_RADIAL_SEGMENTS - ring) / (double) MACH_CONE_RADIAL_SEGMENTS;
            if (radius >= tipRadius) {
                radii.add(radius);
            }
        }
        radii.add(tipRadius);
        radii.add(clearRadius);
        radii.add(fullRadius);
        for (int ring = 1; ring <= MACH_JUNCTION_ROUND_SEGMENTS; ring++) {
            double axialFraction = MACH_JUNCTION_ROUND_FRACTION * ring
                / (double) MACH_JUNCTION_ROUND_SEGMENTS;
            radii.add(1 - (1 - tipRadius) * roundedJunctionDistance(axialFraction));
        }
        return radii.stream().mapToDouble(Double::doubleValue).toArray();
    }

    /**
     * Returns 0 at or inside clearRadius and 1 at or outside fullRadius.
     */
    private static double machConeProfile(double radialFraction, double clearRadius, double fullRadius) {
        return smoothstep(clearRadius, fullRadius, radialFraction);
    }

    /**
     * Passes a uniform radial stretch of 1 and only varies the length.
     */
    public static void render(
        PoseStack pose,
        VertexConsumer buffer,
        double visibility,
        double nozzleProgress,
        double axialStretch,
        double timeTicks,
        long seed,
        String colorScheme,
        String interiorEffect,
        double brightness
    ) {
        render(pose, buffer, visibility, nozzleProgress, 1, 1, axialStretch, timeTicks, seed,
            colorScheme, interiorEffect, brightness);
    }

    /**
     * Uses a rim scale of 1.
     */
    public static void render(
        PoseStack pose,
        VertexConsumer buffer,
        double visibility,
        double nozzleProgress,
        double stretchX,
        double stretchY,
        double stretchZ,
        double timeTicks,
        long seed,
        String colorScheme,
        String interiorEffect,
        double brightness
    ) {
        render(pose, buffer, visibility, nozzleProgress, stretchX, stretchY, stretchZ, timeTicks, seed,
            colorScheme, interiorEffect, brightness, 1);
    }

    /**
     * Emits quads in four-vertex order into the given buffer. The outer layer's rim fade needs the
     * camera in the flame's local space, so the pose must already be final. The interior effect is
     * drawn last, over both tubes.
     */
    public static void render(
        PoseStack pose,
        VertexConsumer buffer,
        double visibility,
        double nozzleProgress,
        double stretchX,
        double stretchY,
        double stretchZ,
        double timeTicks,
        long seed,
        String colorScheme,
        String interiorEffect,
        double brightness,
        double flameRimScale
    ) {
        // The negated test also rejects a NaN visibility.
        if (!(visibility > 0)) return;
        int palette = palette(colorScheme);

        // brightness above 1 can push strength past 1; coloredVertex clamps each channel.
        double strength = Math.clamp(visibility, 0, 1) * brightness;
        // Scales geometry so the outer layer's root matches the nozzle's radius, times the rim
        // scale.
        double radialScale = nozzleRadius(nozzleProgress)
            / FLAME_REFERENCE_RADIUS * flameRimScale;
        Scale scale = new Scale(
            radialScale * ThrustCoreNozzleAppearance.stretchOrDefault(stretchX),
            radialScale * ThrustCoreNozzleAppearance.stretchOrDefault(stretchY),
            ThrustCoreNozzleAppearance.stretchOrDefault(stretchZ)
        );
        // Half-tick steps: for example, 10.4 ticks gives step 20 and 10.5 gives step 21.
        long jitterStep = (long) Math.floor(timeTicks * 2.0);
        PoseStack.Pose matrix = pose.last();
        // Inverting model-view times pose and transforming the origin gives the eye position in
        // local space. outerRim reads it to measure facing.
        var camera = new Matrix4f(RenderSystem.getModelViewMatrix())
            .mul(matrix.pose()).invert().transformPosition(new Vector3f());
        for (int layer = 0; layer < POINTS.length; layer++) {
            boolean outer = layer == 1;
            for (int side = 0; side < SIDES; side++) {
                // Wrapping 11 back to 0 closes the tube.
                int next = (side + 1) % SIDES;
                // One offset per side is shared by every ring on that side, so each side's edge
                // moves as one line, weighted per point by jitterWeight.
                double displacement = radialJitter(seed, side, jitterStep, MAX_RADIAL_DISPLACEMENT);
                double nextDisplacement = radialJitter(seed, next, jitterStep, MAX_RADIAL_DISPLACEMENT);
                for (int ring = 0; ring < POINTS[layer].length - 1; ring++) {
                    // Testing side 0 is enough because bake gives every side of a ring the same
                    // colour.
                    if (colorFor(POINTS[layer][ring][0], palette) == 0
                        && colorFor(POINTS[layer][ring + 1][0], palette) == 0) {
                        continue;
                    }
                    // Corners run ring+1/side, ring/side, ring/next, ring+1/next; renderMachCone
                    // reverses this order for nozzle cones.
                    Point a = POINTS[layer][ring + 1][side];
                    Point b = POINTS[layer][ring][side];
                    Point c = POINTS[layer][ring][next];
                    Point d = POINTS[layer][ring + 1][next];
                    // Only the outer layer is faded by facing; the inner layer stays at full
                    // strength.
                    double af = outer ? outerRim(a, displacement, scale, camera) : 1.0;
                    double bf = outer ? outerRim(b, displacement, scale, camera) : 1.0;
                    double cf = outer ? outerRim(c, nextDisplacement, scale, camera) : 1.0;
                    double df = outer ? outerRim(d, nextDisplacement, scale, camera) : 1.0;
                    if (af == 0 && bf == 0 && cf == 0 && df == 0) {
                        continue;
                    }
                    vertex(matrix, buffer, a, strength * af, displacement, scale, palette);
                    vertex(matrix, buffer, b, strength * bf, displacement, scale, palette);
                    vertex(matrix, buffer, c, strength * cf, nextDisplacement, scale, palette);
                    vertex(matrix, buffer, d, strength * df, nextDisplacement, scale, palette);
                }
            }
        }

        // Any value other than these two names draws no interior effect.
        switch (ThrustCoreAfterburnerInterior.sanitize(interiorEffect)) {
            case "inner_flame" -> renderInnerEffect(
                matrix, buffer, strength, jitterStep, seed, scale, palette
            );
            case "mach_diamonds" -> renderMachCones(
                matrix, buffer, strength, jitterStep, seed, scale, palette
            );
            default -> {}
        }
    }

    /**
     * Needs at least three rim points to make a tube. The contour's rim points supply the
     * cross-section; the baked profiles supply only radius, depth and colour.
     */
    public static void renderFitted(
        PoseStack pose,
        VertexConsumer buffer,
        ThrustCoreFlameContour contour,
        double visibility,
        double stretchX,
        double stretchY,
        double stretchZ,
        double timeTicks,
        long seed,
        String colorScheme,
        String interiorEffect,
        double brightness
    ) {
        if (!(visibility > 0) || contour.rim().size() < 3) return;
        FittedFrame frame = new FittedFrame(
            contour.rim(),
            stretch(stretchX, stretchY, stretchZ),
            fittedJitter(contour.rim().size(), timeTicks, seed),
            palette(colorScheme),
            localCamera(pose),
            false
        );
        renderProfile(pose.last(), buffer, frame, visibility, interiorEffect, brightness);
    }

    /**
     * Uses the four-point square rim with square set, which tapers the flame to the axis over its
     * length and starts it SQUARE_ROOT_OFFSET behind the origin.
     */
    public static void renderSquare(
        PoseStack pose,
        VertexConsumer buffer,
        double visibility,
        double stretchX,
        double stretchY,
        double stretchZ,
        double timeTicks,
        long seed,
        String colorScheme,
        String interiorEffect,
        double brightness
    ) {
        if (!(visibility > 0)) return;
        FittedFrame frame = new FittedFrame(
            SQUARE_RIM,
            stretch(stretchX, stretchY, stretchZ),
            fittedJitter(SQUARE_RIM.size(), timeTicks, seed),
            palette(colorScheme),
            localCamera(pose),
            true
        );
        renderProfile(pose.last(), buffer, frame, visibility, interiorEffect, brightness);
    }

    /**
     * The amplitude is divided by FLAME_REFERENCE_RADIUS because fitted radii are measured in
     * reference radii. The jitter therefore keeps the same size relative to the flame as in
     * render, with the same seed, side and step hash.
     */
    private static double[] fittedJitter(int sides, double timeTicks, long seed) {
        double[] jitter = new double[sides];
        long jitterStep = (long) Math.floor(timeTicks * 2.0);
        for (int side = 0; side < sides; side++) {
            jitter[side] = radialJitter(seed, side, jitterStep,
                MAX_RADIAL_DISPLACEMENT / FLAME_REFERENCE_RADIUS);
        }
        return jitter;
    }

    private static Scale stretch(double x, double y, double z) {
        return new Scale(
            ThrustCoreNozzleAppearance.stretchOrDefault(x),
            ThrustCoreNozzleAppearance.stretchOrDefault(y),
            ThrustCoreNozzleAppearance.stretchOrDefault(z)
        );
    }

    /**
     * Computes the same local eye position as render does inline.
     */
    private static Vector3f localCamera(PoseStack pose) {
        return new Matrix4f(RenderSystem.getModelViewMatrix())
            .mul(pose.last().pose()).invert().transformPosition(new Vector3f());
    }

    /**
     * Draws the inner tube, then the outer tube with rim fade, then the interior. Mach shells get
     * a jitter scale of baseT, matching render's baseT-scaled displacement, and nozzle cones are
     * reversed as in render.
     */
    private static void renderProfile(
        PoseStack.Pose matrix,
        VertexConsumer buffer,
        FittedFrame frame,
        double visibility,
        String interiorEffect,
        double brightness
    ) {
        FittedScratch scratch = new FittedScratch(frame.rim.size());
        double strength = Math.clamp(visibility, 0, 1) * brightness;
        renderFittedShell(matrix, buffer, POINTS[0], frame, scratch, strength, 1, false, false);
        renderFittedShell(matrix, buffer, POINTS[1], frame, scratch, strength, 1, true, false);
        switch (ThrustCoreAfterburnerInterior.sanitize(interiorEffect)) {
            case "inner_flame" -> renderFittedShell(
                matrix, buffer, INNER_EFFECT_POINTS, frame, scratch, strength, 1, false, false
            );
            case "mach_diamonds" -> {
                for (int cone = 0; cone < MACH_CONE_COUNT; cone++) {
                    double baseT = MACH_BASE_PROGRESS[cone];
                    renderFittedShell(
                        matrix, buffer, MACH_TAIL_CONES[cone], frame, scratch, strength, baseT, false, false
                    );
                    renderFittedShell(
                        matrix, buffer, MACH_NOZZLE_CONES[cone], frame, scratch, strength, baseT, false, true
                    );
                }
            }
            default -> {}
        }
    }

    /**
     * Only profile[ring][0] is read: its distance from the axis becomes the ring radius, so the
     * baked side-to-side shape is dropped and the rim alone sets the cross-section. Swapping from
     * and to computes each ring once and reuses the previous ring as the next strip's start.
     */
    private static void renderFittedShell(
        PoseStack.Pose pose,
        VertexConsumer buffer,
        Point[][] profile,
        FittedFrame frame,
        FittedScratch scratch,
        double strength,
        double jitterScale,
        boolean outer,
        boolean reverse
    ) {
        FittedRing from = scratch.from;
        FittedRing to = scratch.to;
        fittedRing(from, profile[0][0], frame, jitterScale);
        for (int ring = 1; ring < profile.length; ring++) {
            fittedRing(to, profile[ring][0], frame, jitterScale);
            renderFittedStrip(pose, buffer, from, to, frame.camera, strength, outer, reverse);
            FittedRing reuse = from;
            from = to;
            to = reuse;
        }
    }

    /**
     * Skips the strip when both rings are black. The normal is the cross product of u, along the
     * second ring, and v, from the second ring to the first, then made unit length. A zero-length
     * normal, for example from duplicate rim points, skips only that quad, and only for the outer
     * layer.
     */
    private static void renderFittedStrip(
        PoseStack.Pose pose,
        VertexConsumer buffer,
        FittedRing from,
        FittedRing to,
        Vector3f camera,
        double strength,
        boolean outer,
        boolean reverse
    ) {
        if (from.rgb == 0 && to.rgb == 0) return;
        FittedRing first = reverse ? from : to;
        FittedRing second = reverse ? to : from;
        for (int side = 0; side < first.x.length; side++) {
            int next = (side + 1) % first.x.length;
            double af = 1, bf = 1, cf = 1, df = 1;
            if (outer) {
                double ux = second.x[next] - second.x[side];
                double uy = second.y[next] - second.y[side];
                double vx = first.x[side] - second.x[side];
                double vy = first.y[side] - second.y[side];
                double vz = first.z - second.z;
                double nx = uy * vz;
                double ny = -ux * vz;
                double nz = ux * vy - uy * vx;
                double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
                if (!(length > 0)) continue;
                nx /= length; ny /= length; nz /= length;
                af = fittedRim(first, side, nx, ny, nz, camera);
                bf = fittedRim(second, side, nx, ny, nz, camera);
                cf = fittedRim(second, next, nx, ny, nz, camera);
                df = fittedRim(first, next, nx, ny, nz, camera);
                if (af == 0 && bf == 0 && cf == 0 && df == 0) continue;
            }
            fittedVertex(pose, buffer, first, side, strength * af);
            fittedVertex(pose, buffer, second, side, strength * bf);
            fittedVertex(pose, buffer, second, next, strength * cf);
            fittedVertex(pose, buffer, first, next, strength * df);
        }
    }

    /**
     * depth is zero at the shape's root and negative downstream. With square set, taper is (1 -
     * travel) / lerp(1, OUTER_END_RADIUS, travel). This divides out a widening at the outer tube's
     * rate and shrinks the flame linearly to the axis, so halfway along it reaches half the root
     * radius.
     */
    private static void fittedRing(
        FittedRing ring,
        Point profile,
        FittedFrame frame,
        double jitterScale
    ) {
        double profileRadius = Math.hypot(profile.x, profile.y)
            / FLAME_REFERENCE_RADIUS;
        double depth = profile.z - ThrustCoreAfterburnerShape.ROOT_Z;
        double taper = 1;
        if (frame.square) {
            double travel = Math.clamp(-depth / FLAME_LENGTH, 0, 1);
            taper = (1 - travel) / lerp(1, OUTER_END_RADIUS, travel);
        }
        double jitterWeight = profile.jitterWeight * jitterScale;
        for (int side = 0; side < ring.x.length; side++) {
            ThrustCoreFlameContour.Point point = frame.rim.get(side);
            // The radius is a multiplier on each rim point, so a rim point's own distance from the
            // axis carries through to the flame.
            double radius = (profileRadius + frame.jitter[side] * jitterWeight) * taper;
            ring.x[side] = point.x() * frame.stretch.x * radius;
            ring.y[side] = point.y() * frame.stretch.y * radius;
        }
        // The fitted root sits at local z 0, or -0.5 for the square, rather than at ROOT_Z as
        // vertex() places it.
        ring.z = depth * frame.stretch.z - (frame.square ? SQUARE_ROOT_OFFSET : 0);
        ring.rgb = colorFor(profile, frame.palette);
    }

    /**
     * facing is |n · v| / |v|, the cosine between the quad normal and the direction to the camera,
     * taken on either side. It is 1 up to 0.15 and 0 from 0.65; for example, 0.4 gives a
     * smoothstep of 0.5, so 0.5. Only surfaces seen near edge-on stay lit. A camera at the vertex,
     * or a non-finite distance, gives 0.
     */
    private static double fittedRim(
        FittedRing ring,
        int side,
        double nx,
        double ny,
        double nz,
        Vector3f camera
    ) {
        double vx = camera.x - ring.x[side];
        double vy = camera.y - ring.y[side];
        double vz = camera.z - ring.z;
        double distanceSquared = vx * vx + vy * vy + vz * vz;
        if (!(distanceSquared > 1e-12) || !Double.isFinite(distanceSquared)) return 0;
        double facing = Math.abs(nx * vx + ny * vy + nz * vz) / Math.sqrt(distanceSquared);
        return 1 - smoothstep(OUTER_RIM_FULL, OUTER_RIM_ZERO, facing);
    }

    private static void fittedVertex(
        PoseStack.Pose pose,
        VertexConsumer buffer,
        FittedRing ring,
        int side,
        double visibility
    ) {
        coloredVertex(pose, buffer, ring.x[side], ring.y[side], ring.z, ring.rgb, visibility);
    }

    /**
     * Same strip loop as the tubes, but a quad is skipped only when all four corners are black,
     * and nothing is faded by facing.
     */
    private static void renderInnerEffect(
        PoseStack.Pose pose,
        VertexConsumer buffer,
        double strength,
        long jitterStep,
        long seed,
        Scale scale,
        int palette
    ) {
        for (int side = 0; side < SIDES; side++) {
            int next = (side + 1) % SIDES;
            double displacement = radialJitter(seed, side, jitterStep, MAX_RADIAL_DISPLACEMENT);
            double nextDisplacement = radialJitter(
                seed, next, jitterStep, MAX_RADIAL_DISPLACEMENT
            );
            for (int ring = 0; ring < INNER_EFFECT_POINTS.length - 1; ring++) {
                Point a = INNER_EFFECT_POINTS[ring + 1][side];
                Point b = INNER_EFFECT_POINTS[ring][side];
                Point c = INNER_EFFECT_POINTS[ring][next];
                Point d = INNER_EFFECT_POINTS[ring + 1][next];
                if (colorFor(a, palette) == 0
                    && colorFor(b, palette) == 0
                    && colorFor(c, palette) == 0
                    && colorFor(d, palette) == 0) {
                    continue;
                }
                vertex(pose, buffer, a, strength, displacement, scale, palette);
                vertex(pose, buffer, b, strength, displacement, scale, palette);
                vertex(pose, buffer, c, strength, nextDisplacement, scale, palette);
                vertex(pose, buffer, d, strength, nextDisplacement, scale, palette);
            }
        }
    }

    /**
     * Each displacement is scaled by baseT, so cones nearer the nozzle move less. The two cones of
     * a pair share offsets, which keeps their bases together.
     */
    private static void renderMachCones(
        PoseStack.Pose pose,
        VertexConsumer buffer,
        double strength,
        long jitterStep,
        long seed,
        Scale scale,
        int palette
    ) {
        for (int cone = 0; cone < MACH_CONE_COUNT; cone++) {
            for (int side = 0; side < SIDES; side++) {
                int next = (side + 1) % SIDES;
                double baseT = MACH_BASE_PROGRESS[cone];
                double displacement = baseT * radialJitter(
                    seed, side, jitterStep, MAX_RADIAL_DISPLACEMENT
                );
                double nextDisplacement = baseT * radialJitter(
                    seed, next, jitterStep, MAX_RADIAL_DISPLACEMENT
                );
                // The nozzle-facing cone is emitted with reversed ring order.
                renderMachCone(
                    pose, buffer, MACH_TAIL_CONES[cone], side, next, false, strength,
                    displacement, nextDisplacement, scale, palette
                );
                renderMachCone(
                    pose, buffer, MACH_NOZZLE_CONES[cone], side, next, true, strength,
                    displacement, nextDisplacement, scale, palette
                );
            }
        }
    }

    /**
     * nozzleFacing swaps which ring feeds corners a/d and b/c, which reverses the winding of every
     * quad in the cone.
     */
    private static void renderMachCone(
        PoseStack.Pose pose,
        VertexConsumer buffer,
        Point[][] points,
        int side,
        int next,
        boolean nozzleFacing,
        double strength,
        double displacement,
        double nextDisplacement,
        Scale scale,
        int palette
    ) {
        for (int ring = 0; ring < points.length - 1; ring++) {
            int aRing = nozzleFacing ? ring : ring + 1;
            int bRing = nozzleFacing ? ring + 1 : ring;
            Point a = points[aRing][side];
            Point b = points[bRing][side];
            Point c = points[bRing][next];
            Point d = points[aRing][next];
            if (colorFor(a, palette) == 0
                && colorFor(b, palette) == 0
                && colorFor(c, palette) == 0
                && colorFor(d, palette) == 0) {
                continue;
            }
            vertex(pose, buffer, a, strength, displacement, scale, palette);
            vertex(pose, buffer, b, strength, displacement, scale, palette);
            vertex(pose, buffer, c, strength, nextDisplacement, scale, palette);
            vertex(pose, buffer, d, strength, nextDisplacement, scale, palette);
        }
    }

    /**
     * Produces a deterministic value in [-amplitude, amplitude) from seed, step and side, so the
     * same inputs give the same offset in every frame without stored state. Adding 1 to step and
     * side keeps zero inputs from dropping out of the sum. Java long arithmetic wraps, so none of
     * the products throws. The top 53 bits become a double in [0, 1), which is then mapped to [-1,
     * 1).
     */
    private static double radialJitter(long seed, int side, long step, double amplitude) {
        long bits = seed
            + -7046029254386353131L * (step + 1)
            + -3335678366873096957L * (side + 1);
        bits = (bits ^ (bits >>> 30)) * -4658895280553007687L;
        bits = (bits ^ (bits >>> 27)) * -7723592293110705685L;
        bits ^= bits >>> 31;
        return ((bits >>> 11) * 0x1.0p-53 * 2 - 1) * amplitude;
    }

    /**
     * Rebuilds the same displaced and scaled position that vertex() emits. It divides the baked
     * normal by the scale, the standard transform for normals under a per-axis scale, then scores
     * facing as fittedRim does.
     */
    private static double outerRim(Point point, double tipDisplacement, Scale scale, Vector3f camera) {
        double displacement = point.jitterWeight * tipDisplacement;
        double vx = camera.x - scale.x * (point.x + point.radialX * displacement);
        double vy = camera.y - scale.y * (point.y + point.radialY * displacement);
        // Measures the baked z from the shape's root, stretches it, then anchors it at this
        // class's ROOT_Z.
        double pointZ = ROOT_Z
            + (point.z - ThrustCoreAfterburnerShape.ROOT_Z) * scale.z;
        double vz = camera.z - pointZ;
        double distanceSquared = vx * vx + vy * vy + vz * vz;
        if (!(distanceSquared > 1e-12) || !Double.isFinite(distanceSquared)) return 0;
        double nx = point.nx / scale.x;
        double ny = point.ny / scale.y;
        double nz = point.nz / scale.z;
        double normalLength = Math.sqrt(nx * nx + ny * ny + nz * nz);
        double facing = Math.abs(nx * vx + ny * vy + nz * vz) / (normalLength * Math.sqrt(distanceSquared));
        return 1 - smoothstep(OUTER_RIM_FULL, OUTER_RIM_ZERO, facing);
    }

    private static void vertex(
        PoseStack.Pose pose,
        VertexConsumer buffer,
        Point point,
        double visibility,
        double radialDisplacement,
        Scale scale,
        int palette
    ) {
        // Example: jitterWeight 0.5 and an offset of 0.02 move the point 0.01 along its outward
        // direction before scaling.
        double displacement = point.jitterWeight * radialDisplacement;
        coloredVertex(
            pose,
            buffer,
            scale.x * (point.x + point.radialX * displacement),
            scale.y * (point.y + point.radialY * displacement),
            ROOT_Z
                + (point.z - ThrustCoreAfterburnerShape.ROOT_Z) * scale.z,
            colorFor(point, palette),
            visibility
        );
    }

    /**
     * Visibility only darkens the colour channels, and alpha is always 255. For example, a channel
     * of 200 at visibility 1.5 gives 300, clamped to 255.
     */
    private static void coloredVertex(
        PoseStack.Pose pose,
        VertexConsumer buffer,
        double x,
        double y,
        double z,
        int rgb,
        double visibility
    ) {
        buffer.addVertex(pose.pose(), (float) x, (float) y, (float) z).setColor(
            Math.clamp(Math.round(((rgb >> 16) & 0xFF) * visibility), 0, 255),
            Math.clamp(Math.round(((rgb >> 8) & 0xFF) * visibility), 0, 255),
            Math.clamp(Math.round((rgb & 0xFF) * visibility), 0, 255),
            255
        );
    }

    /**
     * Index 0 is the default palette, 1 is orange and 2 is blue; colorFor reads the same codes.
     */
    private static int palette(String colorScheme) {
        return switch (ThrustCoreAfterburnerColor.sanitize(colorScheme)) {
            case "orange" -> 1;
            case "blue" -> 2;
            default -> 0;
        };
    }

    private static int colorFor(Point point, int palette) {
        return switch (palette) {
            case 1 -> point.orangeRgb;
            case 2 -> point.blueRgb;
            default -> point.rgb;
        };
    }

    /**
     * Interpolates blue at shift 0, green at 8 and red at 16, clamping t to [0, 1], and scales
     * each channel by strength. Example: 0xFF7524 to 0xFF341A at t = 0.5 and strength 0.2 gives
     * red 51, green 16.9 rounded to 17 and blue 6.2 rounded to 6, so 0x331106.
     */
    private static int color(int a, int b, double t, double strength) {
        int result = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            result |= Math.clamp((int) Math.round(lerp(
                (a >> shift) & 0xFF,
                (b >> shift) & 0xFF,
                Math.clamp(t, 0, 1)
            ) * strength), 0, 255) << shift;
        }
        return result;
    }

    /**
     * Requires start != end. Example: start 0.4, end 1, value 0.55 gives t = 0.25 and a result of
     * 0.15625.
     */
    private static double smoothstep(double start, double end, double value) {
        double t = Math.clamp((value - start) / (end - start), 0, 1);
        return t * t * (3 - 2 * t);
    }

    /**
     * Not clamped, so t outside [0, 1] extrapolates.
     */
    private static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }

    /**
     * Side 0's root radius on the outer layer is the unit that radii are measured in. It is not a
     * compile-time constant, so it is only safe to read after class initialisation, as the render
     * paths do; an initialiser above it would still see 0.0.
     */
    private static final double FLAME_REFERENCE_RADIUS = Math.hypot(
        ThrustCoreAfterburnerShape.LAYERS[1][0].rootX(),
        ThrustCoreAfterburnerShape.LAYERS[1][0].rootY()
    );
    private static final double FLAME_EXPANDED_RADIUS = nozzleRadius(0);
    /**
     * A compile-time constant, so the bake methods see 6.0 even though their initialisers run
     * earlier.
     */
    private static final double FLAME_LENGTH = 6.0;
    /**
     * The outer tube's end radius divided by its root radius, used only by the square taper.
     */
    private static final double OUTER_END_RADIUS = Math.hypot(
        ThrustCoreAfterburnerShape.LAYERS[1][0].endX(),
        ThrustCoreAfterburnerShape.LAYERS[1][0].endY()
    ) / FLAME_REFERENCE_RADIUS;
    private static final double SQUARE_HALF_SIDE = 0.3125;
    private static final double SQUARE_ROOT_OFFSET = 0.5;
    /**
     * The corners run counter-clockwise with x to the right and y up, and the strip loop wraps
     * from the last corner back to the first.
     */
    private static final List<ThrustCoreFlameContour.Point> SQUARE_RIM = List.of(
        new ThrustCoreFlameContour.Point(-SQUARE_HALF_SIDE, -SQUARE_HALF_SIDE),
        new ThrustCoreFlameContour.Point(SQUARE_HALF_SIDE, -SQUARE_HALF_SIDE),
        new ThrustCoreFlameContour.Point(SQUARE_HALF_SIDE, SQUARE_HALF_SIDE),
        new ThrustCoreFlameContour.Point(-SQUARE_HALF_SIDE, SQUARE_HALF_SIDE)
    );
    public static final double BOUNDS_RADIUS = 7.0;
    public static final double ROOT_OFFSET_Z = -0.375;
    /**
     * vertex() and outerRim place the baked shape's root at this z.
     */
    public static final double ROOT_Z = -0.6875;

    /**
     * Clamps progress to [0, 1] and treats a non-finite value as 0, then evaluates a fixed formula
     * and divides the result by 16.
     */
    static double nozzleRadius(double nozzleProgress) {
        double progress = Double.isFinite(nozzleProgress) ? Math.clamp(nozzleProgress, 0, 1) : 0;
        double f = Math.toRadians(-10 - 25.8183 * progress), tilt = Math.toRadians(9.8199 - 7.3183 * progress);
        double pivotY = 6.64566 + 4.2338 * Math.sin(f), pivotZ = -3.87391 - 4.2338 * Math.cos(f);
        return ((pivotY - 0.07598 / Math.cos(tilt) - (-11 - pivotZ) * Math.tan(tilt))
            / Math.cos(Math.toRadians(3)) - 0.0001) / 16;
    }

    public static double boundsRadius(double axialStretch) {
        return boundsRadius(1, 1, axialStretch);
    }

    public static double boundsRadius(double stretchX, double stretchY, double stretchZ) {
        return boundsRadius(stretchX, stretchY, stretchZ, 1);
    }

    /**
     * With no stretch this returns 7 + 0.375 = 7.375. An axial stretch of 2 adds 6, and a radial
     * stretch of 1.5 adds half of the jitter-widened radius at nozzle progress 0.
     */
    public static double boundsRadius(
        double stretchX,
        double stretchY,
        double stretchZ,
        double flameRimScale
    ) {
        double radialStretch = Math.max(
            ThrustCoreNozzleAppearance.stretchOrDefault(stretchX),
            ThrustCoreNozzleAppearance.stretchOrDefault(stretchY)
        ) * flameRimScale;
        double axialStretch = ThrustCoreNozzleAppearance.stretchOrDefault(stretchZ);
        // Widest flame radius including the largest possible jitter.
        double radialEnvelope = FLAME_EXPANDED_RADIUS
            * (1 + MAX_RADIAL_DISPLACEMENT / FLAME_REFERENCE_RADIUS);
        return BOUNDS_RADIUS + Math.abs(ROOT_OFFSET_Z)
            + FLAME_LENGTH * Math.max(0, axialStretch - 1)
            + radialEnvelope * Math.max(0, radialStretch - 1);
    }

    /**
     * The corner distance is √2 half-sides at unit stretch. The full stretched length is added,
     * not just the extra beyond 1, because this sum starts from zero rather than from
     * BOUNDS_RADIUS.
     */
    public static double squareBoundsRadius(double stretchX, double stretchY, double stretchZ) {
        Scale stretch = stretch(stretchX, stretchY, stretchZ);
        // Sample the farthest square corner, then apply the same fixed jitter envelope.
        double radialEnvelope = SQUARE_HALF_SIDE * (1 + MAX_RADIAL_DISPLACEMENT / FLAME_REFERENCE_RADIUS);
        return radialEnvelope * Math.hypot(stretch.x, stretch.y)
            + SQUARE_ROOT_OFFSET + FLAME_LENGTH * stretch.z;
    }
}
