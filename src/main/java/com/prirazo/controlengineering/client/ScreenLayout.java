/*
 * Holds an ordered list of shape elements, built once through Builder and replayed onto a
 * ScreenGeometryRenderer.Canvas. render draws every element directly in canvas coordinates.
 * renderStrokesTransformedClipped instead maps each line or dash through a caller-supplied
 * CoordinateTransform, clips it to a rectangle with a parametric segment clip, and draws whatever
 * is left. Only Line and DashedLine support the transformed path; every other element throws
 * there.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

/** Reusable list of 2D shapes drawn onto a screen canvas. */
public final class ScreenLayout {
    private final List<Element> elements;

    private ScreenLayout(List<Element> elements) {
        // The copy detaches the layout from the builder's list, so the layout stays fixed even if
        // the builder keeps adding elements.
        this.elements = List.copyOf(elements);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Elements are drawn in the order they were added, all at the same z.
     */
    public void render(ScreenGeometryRenderer.Canvas canvas, VertexConsumer buffer, float z) {
        for (Element element : elements) {
            element.render(canvas, buffer, z);
        }
    }

    /** Renders line-based primitives in a transformed virtual canvas and clips them to the raster. */
    public void renderStrokesTransformedClipped(
        ScreenGeometryRenderer.Canvas canvas,
        VertexConsumer buffer,
        float z,
        CoordinateTransform transform,
        float minX, float minY, float maxX, float maxY
    ) {
        // The clip rectangle is in transformed coordinates. A Rectangle, Diamond or Circle element
        // makes this throw when it is reached, after the elements before it have already emitted
        // vertices.
        for (Element element : elements) {
            element.renderTransformedClipped(canvas, buffer, z, transform, minX, minY, maxX, maxY);
        }
    }

    @FunctionalInterface
    public interface CoordinateTransform {
        Point transform(float x, float y);
    }

    public record Point(float x, float y) {}

    /**
     * Every shape implements render, but the transformed path throws by default, so only records
     * that override it can appear in layouts drawn that way.
     */
    private interface Element {
        void render(ScreenGeometryRenderer.Canvas canvas, VertexConsumer buffer, float z);

        default void renderTransformedClipped(
            ScreenGeometryRenderer.Canvas canvas,
            VertexConsumer buffer,
            float z,
            CoordinateTransform transform,
            float minX, float minY, float maxX, float maxY
        ) {
            throw new IllegalStateException("Transformed rendering only supports stroke elements");
        }
    }

    private record Line(
        float sx, float sy, float ex, float ey, float width, int color
    ) implements Element {
        @Override
        public void render(ScreenGeometryRenderer.Canvas canvas, VertexConsumer buffer, float z) {
            canvas.line(buffer, sx, sy, ex, ey, width, z, color);
        }

        @Override
        public void renderTransformedClipped(
            ScreenGeometryRenderer.Canvas canvas, VertexConsumer buffer, float z,
            CoordinateTransform transform, float minX, float minY, float maxX, float maxY
        ) {
            renderClippedSegment(
                canvas, buffer, z, transform, sx, sy, ex, ey, width, color,
                minX, minY, maxX, maxY
            );
        }
    }

    private record DashedLine(
        float sx, float sy, float ex, float ey, float width, float dash, int color
    ) implements Element {
        @Override
        public void render(ScreenGeometryRenderer.Canvas canvas, VertexConsumer buffer, float z) {
            canvas.dashedLine(buffer, sx, sy, ex, ey, width, dash, z, color);
        }

        @Override
        public void renderTransformedClipped(
            ScreenGeometryRenderer.Canvas canvas, VertexConsumer buffer, float z,
            CoordinateTransform transform, float minX, float minY, float maxX, float maxY
        ) {
            // Dashes are measured along the untransformed line and each is then mapped and clipped
            // on its own, so dash and gap lengths are in layout units while the width is passed
            // through unscaled.
            float dx = ex - sx;
            float dy = ey - sy;
            float length = (float) Math.sqrt(dx * dx + dy * dy);
            if (length < 0.0001f || dash < 0.0001f) {
                return;
            }
            float unitX = dx / length;
            float unitY = dy / length;
            float period = dash * 2f;
            for (float offset = 0f; offset < length; offset += period) {
                float end = Math.min(offset + dash, length);
                renderClippedSegment(
                    canvas, buffer, z, transform,
                    sx + unitX * offset, sy + unitY * offset,
                    sx + unitX * end, sy + unitY * end,
                    width, color, minX, minY, maxX, maxY
                );
            }
        }
    }

    /**
     * Transforms both endpoints, clips the result, and draws nothing when clipLine finds no
     * overlap.
     */
    private static void renderClippedSegment(
        ScreenGeometryRenderer.Canvas canvas,
        VertexConsumer buffer,
        float z,
        CoordinateTransform transform,
        float sx,
        float sy,
        float ex,
        float ey,
        float width,
        int color,
        float minX,
        float minY,
        float maxX,
        float maxY
    ) {
        Point start = transform.transform(sx, sy);
        Point end = transform.transform(ex, ey);
        ClippedLine clipped = clipLine(
            start.x, start.y, end.x, end.y, minX, minY, maxX, maxY
        );
        if (clipped != null) {
            canvas.line(
                buffer, clipped.x0, clipped.y0, clipped.x1, clipped.y1,
                width, z, color
            );
        }
    }

    /**
     * Liang–Barsky clip: the segment is x0 + t·dx for t in 0..1, and each axis narrows enter..exit
     * to where the point lies between that axis's bounds. For (-10,50) to (110,50) against 0..100,
     * x limits t to 10/120..110/120, and y, fixed at 50, is inside, giving (0,50) to (100,50).
     */
    private static ClippedLine clipLine(
        float x0, float y0, float x1, float y1, float minX, float minY, float maxX, float maxY
    ) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        float enter = 0f;
        float exit = 1f;
        // A near-zero delta means the segment runs parallel to this axis's bounds, so it is kept
        // only if its fixed coordinate lies between them.
        if (Math.abs(dx) < 0.0000001f) {
            if (x0 < minX || x0 > maxX) {
                return null;
            }
        } else {
            float a = (minX - x0) / dx;
            float b = (maxX - x0) / dx;
            // The crossings are ordered so that a is where the segment enters this band and b
            // where it leaves, whichever way the segment runs.
            if (a > b) {
                float swap = a;
                a = b;
                b = swap;
            }
            enter = Math.max(enter, a);
            exit = Math.min(exit, b);
            // An empty range means the segment misses the rectangle; a range that shrinks to one
            // point survives as a zero-length line, which Canvas.line then drops.
            if (enter > exit) {
                return null;
            }
        }
        if (Math.abs(dy) < 0.0000001f) {
            if (y0 < minY || y0 > maxY) {
                return null;
            }
        } else {
            float a = (minY - y0) / dy;
            float b = (maxY - y0) / dy;
            if (a > b) {
                float swap = a;
                a = b;
                b = swap;
            }
            enter = Math.max(enter, a);
            exit = Math.min(exit, b);
            if (enter > exit) {
                return null;
            }
        }
        // A segment fully inside keeps enter 0 and exit 1 and so comes back with its original
        // endpoints.
        return new ClippedLine(x0 + dx * enter, y0 + dy * enter, x0 + dx * exit, y0 + dy * exit);
    }

    private record ClippedLine(float x0, float y0, float x1, float y1) {}

    private record Rectangle(
        float minX, float minY, float maxX, float maxY, int color
    ) implements Element {
        @Override
        public void render(ScreenGeometryRenderer.Canvas canvas, VertexConsumer buffer, float z) {
            canvas.rectangle(buffer, minX, minY, maxX, maxY, z, color);
        }
    }

    private record Diamond(
        float x, float y, float radius, float width, int color
    ) implements Element {
        @Override
        public void render(ScreenGeometryRenderer.Canvas canvas, VertexConsumer buffer, float z) {
            canvas.diamond(buffer, x, y, radius, width, z, color);
        }
    }

    private record Circle(
        float x, float y, float radius, float width, int segments, int color
    ) implements Element {
        @Override
        public void render(ScreenGeometryRenderer.Canvas canvas, VertexConsumer buffer, float z) {
            canvas.circle(buffer, x, y, radius, width, segments, z, color);
        }
    }

    /**
     * Methods append in call order and return the builder for chaining; build can be called more
     * than once, and each layout holds a copy of the elements added so far.
     */
    public static final class Builder {
        private final List<Element> elements = new ArrayList<>();

        public Builder line(float sx, float sy, float ex, float ey, float width, int color) {
            elements.add(new Line(sx, sy, ex, ey, width, color));
            return this;
        }

        public Builder dashedLine(
            float sx, float sy, float ex, float ey, float width, float dash, int color
        ) {
            elements.add(new DashedLine(sx, sy, ex, ey, width, dash, color));
            return this;
        }

        public Builder rectangle(float minX, float minY, float maxX, float maxY, int color) {
            elements.add(new Rectangle(minX, minY, maxX, maxY, color));
            return this;
        }

        public Builder diamond(float x, float y, float radius, float width, int color) {
            elements.add(new Diamond(x, y, radius, width, color));
            return this;
        }

        public Builder circle(
            float x, float y, float radius, float width, int segments, int color
        ) {
            elements.add(new Circle(x, y, radius, width, segments, color));
            return this;
        }

        public ScreenLayout build() {
            return new ScreenLayout(elements);
        }
    }
}
