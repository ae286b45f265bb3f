/*
 * Builds a closed flame rim in the xy plane from outlet segments placed around the origin.
 * fromOutlets sorts the outlets by angle and joins each one to the next, either at their crossing
 * point or by bridging from one end to the next start. It then shrinks that ring inward by a
 * clearance plus however far the ring reaches past a square of half-width PLANE_HALF_WIDTH +
 * plateExtension. Convex rings are shrunk by clipping against offset edge lines, and concave ones
 * by subtracting a stroked outline with java.awt geometry. The result is turned counterclockwise
 * when needed.
 */
package com.prirazo.controlengineering.client.model;

import java.awt.BasicStroke;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Connects the outlets into a closed ring and insets it to form the flame rim. */
public record ThrustCoreFlameContour(List<Point> rim) {
    public static final double PLANE_Z = 0.125D;

    /**
     * A vertex counts as reaching past the plate when the larger of its |x| and |y| exceeds this
     * value plus plateExtension.
     */
    private static final double PLANE_HALF_WIDTH = 5.5D / 16.0D;

    /** Extra inset added on top of any plate exposure. */
    private static final double CLEARANCE = 0.01D / 16.0D;
    /** Flattening tolerance used when tracing the concave inset outline. */
    private static final double FLATNESS = 0.001D / 16.0D;
    private static final double EPSILON = 1.0E-9D;

    /**
     * cross gives the z part of the 3D cross product and is positive when other lies
     * counterclockwise of this vector. toward interpolates linearly: (0, 0) toward (2, 4) at t
     * 0.25 gives (0.5, 1).
     */
    public record Point(double x, double y) {
        private Point minus(Point other) {
            return new Point(x - other.x, y - other.y);
        }

        private double cross(Point other) {
            return x * other.y - y * other.x;
        }

        private double dot(Point other) {
            return x * other.x + y * other.y;
        }

        private Point toward(Point other, double t) {
            return new Point(x + t * (other.x - x), y + t * (other.y - y));
        }

        private boolean finite() {
            return Double.isFinite(x) && Double.isFinite(y);
        }
    }

    /** An outlet segment from start to end, ordered by its outward angle. */
    public record Outlet(double outwardAngle, Point start, Point end) {
    }

    /**
     * List.copyOf makes the stored rim unmodifiable and independent of the caller's list, and it
     * rejects null elements.
     */
    public ThrustCoreFlameContour {
        rim = List.copyOf(rim);
    }

    /**
     * Scales about the origin: a scale of 2 maps (0.1, -0.2) to (0.2, -0.4). A scale of exactly 1
     * returns this same instance.
     */
    public ThrustCoreFlameContour scaleRim(double scale) {
        if (scale == 1.0D) {
            return this;
        }

        return new ThrustCoreFlameContour(rim.stream()
                .map(point -> new Point(point.x * scale, point.y * scale))
                .toList());
    }

    /** Supports convex and simple concave rings; returns null for invalid outlets or degenerate rings. */
    public static ThrustCoreFlameContour fromOutlets(List<Outlet> outlets, double plateExtension) {
        if (outlets.size() < 3) {
            return null;
        }
        // Each outlet must run counterclockwise as seen from the origin. Start (1, 0) to end (0,
        // 1) gives a cross of 1 and passes; the reverse gives -1 and fails, and a segment through
        // the origin gives 0 and fails.
        for (Outlet outlet : outlets) {
            if (!Double.isFinite(outlet.outwardAngle) || !outlet.start.finite() || !outlet.end.finite()
                    || outlet.start.cross(outlet.end) <= EPSILON) {
                return null;
            }
        }

        List<Outlet> ordered = new ArrayList<>(outlets);
        ordered.sort(Comparator.comparingDouble(Outlet::outwardAngle));

        List<Point> exactProfile = new ArrayList<>(ordered.size() * 2);
        // Outlet i is joined to outlet i + 1, with the last wrapping back to the first.
        // Overlapping neighbours share one crossing vertex; otherwise the current end and the next
        // start bridge the gap.
        for (int i = 0; i < ordered.size(); i++) {
            Outlet current = ordered.get(i);
            Outlet next = ordered.get((i + 1) % ordered.size());
            Point intersection = crossing(current, next);
            if (intersection != null) {
                append(exactProfile, intersection);
            } else {
                append(exactProfile, current.end);
                append(exactProfile, next.start);
            }
        }
        // The last join can repeat the first vertex, and append only drops consecutive repeats, so
        // the wrap-around copy is removed here.
        removeClosingDuplicate(exactProfile);
        // area2 must be positive, so a profile that winds clockwise or has collapsed to a line is
        // rejected.
        if (exactProfile.size() < 3 || area2(exactProfile) <= EPSILON) {
            return null;
        }

        double reachedPlane = 0.0D;
        for (Point point : exactProfile) {
            reachedPlane = Math.max(reachedPlane, Math.max(Math.abs(point.x), Math.abs(point.y)));
        }
        // With plateExtension 0 and a vertex at x 0.4, exposure is 0.4 - 0.34375 = 0.05625 and the
        // inset is 0.05625 + 0.000625 = 0.056875. When no vertex passes the square, only CLEARANCE
        // is applied.
        double plateExposure = Math.max(0.0D, reachedPlane - (PLANE_HALF_WIDTH + plateExtension));
        double inset = plateExposure + CLEARANCE;

        // Both inset paths return an empty list when the shrink swallows the ring or leaves the
        // origin outside, and the size check below turns that into null.
        List<Point> contour = convex(exactProfile)
                ? insetConvex(exactProfile, inset)
                : insetConcave(exactProfile, inset);

        if (contour.size() < 3 || Math.abs(area2(contour)) <= EPSILON) {
            return null;
        }
        // The concave path takes its winding from the Area iterator, so it may come back
        // clockwise; reversing it makes the rim counterclockwise.
        if (area2(contour) < 0.0D) {
            Collections.reverse(contour);
        }
        return new ThrustCoreFlameContour(contour);
    }

    /**
     * Solves a.start + t·u = b.start + s·v. It returns null when the segments are parallel or when
     * either parameter falls outside [0, 1] by more than EPSILON. For example, a from (0, 0) to
     * (2, 0) and b from (1, -1) to (1, 1) give denominator 4, t = 0.5, s = 0.5 and the point (1,
     * 0). Clamping t keeps the EPSILON slack from placing the point past a's ends.
     */
    private static Point crossing(Outlet a, Outlet b) {
        Point u = a.end.minus(a.start);
        Point v = b.end.minus(b.start);
        Point delta = b.start.minus(a.start);
        double denominator = u.cross(v);
        if (Math.abs(denominator) <= EPSILON) {
            return null;
        }

        double t = delta.cross(v) / denominator;
        double s = delta.cross(u) / denominator;
        if (t < -EPSILON || t > 1.0D + EPSILON || s < -EPSILON || s > 1.0D + EPSILON) {
            return null;
        }
        return a.start.toward(a.end, Math.clamp(t, 0.0D, 1.0D));
    }

    /**
     * Checks every consecutive turn, wrapping around the ring. Because the profile is
     * counterclockwise, a right turn beyond EPSILON marks it concave, while straight runs still
     * count as convex.
     */
    private static boolean convex(List<Point> contour) {
        for (int vertex = 0; vertex < contour.size(); vertex++) {
            Point before = contour.get(vertex);
            Point center = contour.get((vertex + 1) % contour.size());
            Point after = contour.get((vertex + 2) % contour.size());
            if (center.minus(before).cross(after.minus(center)) < -EPSILON) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clips the shrinking result against one half-plane per edge of the unclipped source, and
     * stops early once the result is empty.
     */
    private static List<Point> insetConvex(List<Point> source, double distance) {
        List<Point> result = source;
        for (int edge = 0; edge < source.size() && !result.isEmpty(); edge++) {
            Point start = source.get(edge);
            Point delta = source.get((edge + 1) % source.size()).minus(start);
            double length = Math.hypot(delta.x, delta.y);
            // For a counterclockwise ring this unit normal points away from the interior. A point
            // is kept when its projection is at most limit, that is, at least distance behind the
            // edge line.
            Point inward = new Point(delta.y / length, -delta.x / length);
            double limit = inward.dot(start) - distance;

            // A limit of zero or less means the shifted line reaches the origin or passes it, as
            // with an edge 0.3 from the origin and a distance of 0.3.
            if (limit <= 0.0D) {
                return List.of();
            }

            List<Point> clipped = new ArrayList<>(result.size());
            Point previous = result.getLast();
            double previousValue = inward.dot(previous) - limit;
            for (Point current : result) {
                double currentValue = inward.dot(current) - limit;
                boolean previousInside = previousValue <= 0.0D;
                boolean currentInside = currentValue <= 0.0D;
                if (previousInside != currentInside) {
                    // The fraction is the point where the signed value reaches zero: values 0.2
                    // and -0.6 give 0.2 / 0.8 = 0.25 of the way to current.
                    append(clipped, previous.toward(current, previousValue / (previousValue - currentValue)));
                }
                if (currentInside) {
                    append(clipped, current);
                }
                previous = current;
                previousValue = currentValue;
            }
            removeClosingDuplicate(clipped);
            result = clipped;
        }
        return result;
    }

    private static List<Point> insetConcave(List<Point> source, double distance) {
        Path2D boundary = path(source);
        Area inset = new Area(boundary);
        // The stroke is centred on the outline, so a width of 2·distance covers distance on each
        // side, and round joins and caps make it cover every point within distance of the outline.
        // What remains is the interior at least distance from the edge.
        BasicStroke stroke = new BasicStroke((float) (2.0D * distance), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        inset.subtract(new Area(stroke.createStrokedShape(boundary)));
        if (!inset.contains(0.0D, 0.0D)) {
            return List.of();
        }

        List<Point> currentRing = new ArrayList<>();
        double[] coordinates = new double[2];
        // A flattened iterator yields only move, line and close segments, with the round curves
        // split into lines within FLATNESS.
        PathIterator iterator = inset.getPathIterator(null, FLATNESS);
        while (!iterator.isDone()) {
            switch (iterator.currentSegment(coordinates)) {
                case PathIterator.SEG_MOVETO -> {
                    currentRing.clear();
                    append(currentRing, new Point(coordinates[0], coordinates[1]));
                }
                case PathIterator.SEG_LINETO -> append(currentRing, new Point(coordinates[0], coordinates[1]));
                case PathIterator.SEG_CLOSE -> {
                    removeClosingDuplicate(currentRing);
                    // The shrunken area may split into several rings; the first closed ring whose
                    // own outline contains the origin is returned.
                    if (currentRing.size() >= 3 && path(currentRing).contains(0.0D, 0.0D)) {
                        return currentRing;
                    }
                }
                default -> {
                }
            }
            iterator.next();
        }

        return List.of();
    }

    /**
     * The list must not be empty, because getFirst throws on an empty list.
     */
    private static Path2D path(List<Point> points) {
        Path2D path = new Path2D.Double();
        Point first = points.getFirst();
        path.moveTo(first.x, first.y);
        for (int i = 1; i < points.size(); i++) {
            Point point = points.get(i);
            path.lineTo(point.x, point.y);
        }
        path.closePath();
        return path;
    }

    /**
     * Skipping a point within EPSILON of the last one keeps consecutive vertices distinct.
     */
    private static void append(List<Point> points, Point point) {
        if (points.isEmpty() || !same(points.getLast(), point)) {
            points.add(point);
        }
    }

    private static void removeClosingDuplicate(List<Point> points) {
        if (points.size() > 1 && same(points.getFirst(), points.getLast())) {
            points.removeLast();
        }
    }

    private static boolean same(Point a, Point b) {
        return Math.abs(a.x - b.x) <= EPSILON && Math.abs(a.y - b.y) <= EPSILON;
    }

    /**
     * A shoelace sum giving twice the signed area, positive when counterclockwise: (0, 0), (1, 0),
     * (1, 1), (0, 1) gives 2.
     */
    private static double area2(List<Point> points) {
        double area = 0.0D;
        for (int i = 0; i < points.size(); i++) {
            area += points.get(i).cross(points.get((i + 1) % points.size()));
        }
        return area;
    }
}
