/*
 * Builds the casing's faces once, in the static initialiser, and exposes them as unmodifiable
 * lists. One template side and one template rim piece are turned about the casing axis to make
 * each set. It also supplies TextureBand lists that say which slice of a 16-pixel sampled texture
 * lands on which fraction of a face. edgeBands keeps both texture edges at both ends of a run,
 * while centeredBand takes one centred slice. Face.project then turns a (u, v) on a face into a
 * point in the part's block space. A renderer combines a band's target range with a face to place
 * each vertex.
 */
package com.prirazo.controlengineering.client;

import com.prirazo.controlengineering.component.thrustcore.ThrustCoreNozzleGeometry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;

/**
 * Shape of the nozzle casing that ThrustCoreCasingRenderer covers with another block's model.
 *
 * <p>Coordinates are in the nozzle part's 0..1 block space, centred on the joint at (0.5, 0.5,
 * 0.5). The casing is a square collar, 2 × CASING_HALF_SPAN_PIXELS wide, standing on the mount
 * face z = 1 and open toward smaller z; after the mounted scale of 16/17 it is exactly one block
 * wide. It has four sides and, at the open end, a rim of four trapezoids around the opening.
 *
 * <p>Every face maps (u, v) in 0..1 bilinearly onto its four corners. u runs along the width and
 * v down the texture, and (corner10 − corner00) × (corner01 − corner00) points out of the casing,
 * which is the front side the renderer winds its quads for. Side v runs from the open end to the
 * mount face, so the sampled texture stands upright with the core; rim v runs from the opening
 * out to the side's edge, so RIM_BAND is the one band whose target runs backwards.
 */
final class ThrustCoreCasingGeometry {
    /** Pixels of one block face, the size of every sampled texture. */
    private static final double SOURCE_PIXELS = 16.0D;
    /**
     * Full collar width in pixels, used as every face's textureWidth.
     */
    private static final double WIDTH_PIXELS = 2.0D * ThrustCoreNozzleGeometry.CASING_HALF_SPAN_PIXELS;
    /** The sides run from the joint plane z = 0.5 to the mount face z = 1. */
    static final double SIDE_PIXELS = 8.0D;
    /** Depth of the rim from the outer edge in to the opening. */
    static final double RIM_PIXELS = 3.0D;
    /**
     * 1 - 8/16 = 0.5: the open end lies on the joint plane.
     */
    private static final double OPEN_Z = 1.0D - SIDE_PIXELS / SOURCE_PIXELS;
    private static final double OUTER = ThrustCoreNozzleGeometry.CASING_HALF_SPAN_PIXELS / SOURCE_PIXELS;
    /**
     * INNER is 3/16 of a block closer to the axis than OUTER, so every rim trapezoid is 3/16 deep.
     */
    private static final double INNER = OUTER - RIM_PIXELS / SOURCE_PIXELS;

    /**
     * The rim shows the top RIM_PIXELS rows of the side's texture folded over the edge: source row
     * 0 lands on the outer edge (target 1), where the side shows the same row.
     */
    static final TextureBand RIM_BAND = new TextureBand(0.0D, RIM_PIXELS / SOURCE_PIXELS, 1.0D, 0.0D);

    /** Sides in the order NORTH, EAST, SOUTH, WEST, and the rim piece above each at the same index. */
    private static final List<Face> SIDES;
    /**
     * Index i of RIM sits on the open edge of index i of SIDES. Both lists are fixed once the
     * class initialises.
     */
    private static final List<Face> RIM;

    static {
        // The north side faces -y in the part frame (the core's north once the mount's x90 turn
        // is undone); each next side is the previous one turned a quarter about the z axis.
        Direction[] templates = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
        // The north template lies in the wall y = 0.5 - OUTER, with u along +x and v from OPEN_Z
        // to the mount face. (corner10 − corner00) × (corner01 − corner00) is (2·OUTER, 0, 0) ×
        // (0, 0, 0.5), which gives −y, outward.
        Point side00 = new Point(0.5D - OUTER, 0.5D - OUTER, OPEN_Z);
        Point side10 = new Point(0.5D + OUTER, 0.5D - OUTER, OPEN_Z);
        Point side01 = new Point(0.5D - OUTER, 0.5D - OUTER, 1.0D);
        Point side11 = new Point(0.5D + OUTER, 0.5D - OUTER, 1.0D);
        // The rim's inner corners lie on the open plane, nearer the axis. (rim10 − rim00) ×
        // (side00 − rim00) = (2·INNER, 0, 0) × (−3/16, −3/16, 0) points to −z, out of the open
        // end.
        Point rim00 = new Point(0.5D - INNER, 0.5D - INNER, OPEN_Z);
        Point rim10 = new Point(0.5D + INNER, 0.5D - INNER, OPEN_Z);
        List<Face> sides = new ArrayList<>(4);
        List<Face> rim = new ArrayList<>(4);
        // Turn i applies i quarter turns. Turn 1 carries side00 (0.5−OUTER, 0.5−OUTER) to
        // (0.5+OUTER, 0.5−OUTER), putting that side in the x = 0.5+OUTER wall.
        for (int turn = 0; turn < templates.length; turn++) {
            sides.add(new Face(templates[turn], WIDTH_PIXELS, SIDE_PIXELS,
                    side00.quarterTurns(turn), side10.quarterTurns(turn),
                    side01.quarterTurns(turn), side11.quarterTurns(turn)));
            // The rim's far edge is the side's open edge, with u running the same way.
            rim.add(new Face(templates[turn], WIDTH_PIXELS, RIM_PIXELS,
                    rim00.quarterTurns(turn), rim10.quarterTurns(turn),
                    side00.quarterTurns(turn), side10.quarterTurns(turn)));
        }
        SIDES = List.copyOf(sides);
        RIM = List.copyOf(rim);
    }

    private ThrustCoreCasingGeometry() {
    }

    /**
     * Returns the same unmodifiable list on every call.
     */
    static List<Face> sides() {
        return SIDES;
    }

    static List<Face> rim() {
        return RIM;
    }

    /**
     * Splits a run of the given length in pixels so both ends show the matching edge of the
     * texture. Up to 32 pixels the two halves take the first and last half-length of the source:
     * 17 pixels give source 0..8.5/16 on the first half and 7.5/16..1 on the second. Longer runs
     * keep half a texture at each end and fill the middle with whole tiles, the last one cut
     * short. A length of zero or less gives no bands.
     */
    static List<TextureBand> edgeBands(double pixels) {
        // Written as a negated comparison so NaN also lands here and gives no bands.
        if (!(pixels > 0.0D)) {
            return List.of();
        }
        double half = pixels * 0.5D;
        // Covers lengths up to 32 pixels. At exactly 32 the share is 1, so each half shows the
        // whole texture: source 0..1 lands on 0..0.5 and again on 0.5..1.
        if (half <= SOURCE_PIXELS) {
            double share = half / SOURCE_PIXELS;
            return List.of(new TextureBand(0.0D, share, 0.0D, 0.5D),
                    new TextureBand(1.0D - share, 1.0D, 0.5D, 1.0D));
        }
        // A 40-pixel run traced through this path gives four bands. Source 0..0.5 goes onto
        // 0..0.2, a whole tile onto 0.2..0.6, the cut tile 0..0.5 onto 0.6..0.8, and the end band
        // 0.5..1 onto 0.8..1.
        List<TextureBand> bands = new ArrayList<>();
        double edge = SOURCE_PIXELS * 0.5D;
        bands.add(new TextureBand(0.0D, 0.5D, 0.0D, edge / pixels));
        for (double start = edge; start < pixels - edge; start += SOURCE_PIXELS) {
            // Clamping to pixels - edge keeps the middle tiles clear of the end band's last half
            // texture.
            double end = Math.min(start + SOURCE_PIXELS, pixels - edge);
            bands.add(new TextureBand(0.0D, (end - start) / SOURCE_PIXELS, start / pixels, end / pixels));
        }
        bands.add(new TextureBand(0.5D, 1.0D, 1.0D - edge / pixels, 1.0D));
        return List.copyOf(bands);
    }

    /**
     * One band over the whole run, cut from the middle of the texture at one texel per pixel: 8
     * pixels take source 0.25..0.75. A run longer than the texture stretches all of it, and a
     * length of zero or less still gives the centre line, so the band never has a zero source.
     */
    static TextureBand centeredBand(double pixels) {
        // The lower bound keeps sourceTo − sourceFrom above zero, which TextureBand.project
        // divides by. A 24-pixel run is clamped to share 1 and takes source 0..1.
        double share = Math.clamp(pixels / SOURCE_PIXELS, 1.0E-6D, 1.0D);
        return new TextureBand(0.5D - share * 0.5D, 0.5D + share * 0.5D, 0.0D, 1.0D);
    }

    /**
     * plus and scale exist for Face.project's weighted sum; quarterTurns builds the other three
     * sides from the north template.
     */
    public record Point(double x, double y, double z) {
        Point plus(Point other) {
            return new Point(x + other.x, y + other.y, z + other.z);
        }

        Point scale(double factor) {
            return new Point(x * factor, y * factor, z * factor);
        }

        /** Turns the point by quarter turns about the casing axis (x = y = 0.5), x toward y. */
        Point quarterTurns(int turns) {
            Point point = this;
            // floorMod makes −1 act as 3 turns. Each step maps (x, y) to (1 − y, x), taking (0, 0)
            // to (1, 0), then (1, 1), then (0, 1).
            for (int turn = 0; turn < Math.floorMod(turns, 4); turn++) {
                point = new Point(1.0D - point.y, point.x, point.z);
            }
            return point;
        }
    }

    /**
     * A patch of the casing. templateDirection names the face of the material whose sample it
     * shows when nothing connects; textureWidth and textureHeight are its size in pixels along u
     * and v, before the casing's mounted scale.
     */
    public record Face(Direction templateDirection, double textureWidth, double textureHeight,
            Point corner00, Point corner10, Point corner01, Point corner11) {
        /** Bilinear: (0, 0) is corner00, (1, 0) corner10, (0, 1) corner01 and (1, 1) corner11. */
        public Point project(double u, double v) {
            // The four weights sum to 1. For example, u = 0.5, v = 0 gives the midpoint of
            // corner00 and corner10. Along any edge the result is a straight line, so the rim's
            // trapezoids map cleanly.
            return corner00.scale((1.0D - u) * (1.0D - v))
                    .plus(corner10.scale(u * (1.0D - v)))
                    .plus(corner01.scale((1.0D - u) * v))
                    .plus(corner11.scale(u * v));
        }
    }

    /**
     * Maps the source range sourceFrom..sourceTo of a sampled face (0..1 across the texture, from
     * < to) linearly onto targetFrom..targetTo of a casing face. A target running backwards
     * mirrors the band, which flips the winding of what it carries.
     */
    public record TextureBand(double sourceFrom, double sourceTo, double targetFrom, double targetTo) {
        public double project(double source) {
            // Not clamped: sources outside the range extrapolate. On RIM_BAND, source 0.09375
            // gives amount 0.5 and target 1 + 0.5 × (0 − 1) = 0.5.
            double amount = (source - sourceFrom) / (sourceTo - sourceFrom);
            return targetFrom + amount * (targetTo - targetFrom);
        }
    }
}
