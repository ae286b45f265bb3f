/*
 * Keeps a fixed-size ring buffer of timestamped contrail points for one trail and turns them into
 * a camera-facing ribbon of textured quads. sample appends points, breakTrail starts a new run so
 * later points are not joined to earlier ones, and expire drops points older than LIFETIME. draw
 * walks the runs from newest to oldest and calls drawRun for each one. drawRun splits a run into
 * groups of up to GROUP_SEGMENTS segments, culls each group by cached padded bounds, and builds
 * quads from pairs of Edge cross-sections, each holding a center, side vector, radius, u
 * coordinate and alpha. Points born after the render time stay hidden and serve only as the target
 * when interpolating the head.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

final class ThrustCoreContrailMesh {
    /**
     * Ring size; once the ring is full, each new sample overwrites the oldest point.
     */
    private static final int CAPACITY = 128;
    private static final int LIFETIME = 240;
    private static final int GROUP_SEGMENTS = 8;

    private static final double FORMATION_TICKS = 6.0;
    private static final double EXPANSION_TICKS = 30.0;
    private static final double FADE_OUT_START = 60.0;
    private static final double MAX_DRAW_DISTANCE = 1024.0;
    private static final double DISTANCE_FADE_START = 896.0;
    private static final double TEXTURE_REPEAT = 18.0;
    private static final int MAX_ALPHA = 200;
    /**
     * Radius that every edge grows toward over EXPANSION_TICKS, and also the smallest radius used
     * for culling bounds.
     */
    private static final double TARGET_RADIUS = 3.081664098613251;
    /**
     * Per-tick drift that Edge.set applies along the seed-derived direction; over LIFETIME it
     * reaches 2.88, which is the extra padding in groupBounds.
     */
    private static final double WIND_SPEED = 0.012;
    private static final double RISE_SPEED = 0.006;

    /**
     * Parallel per-slot arrays addressed through slot(); runs holds the run id that was current
     * when each point was sampled.
     */
    private final double[] x = new double[CAPACITY];
    private final double[] y = new double[CAPACITY];
    private final double[] z = new double[CAPACITY];
    private final double[] births = new double[CAPACITY];
    private final double[] lengths = new double[CAPACITY];
    private final double[] initialRadii = new double[CAPACITY];
    private final int[] runs = new int[CAPACITY];
    /**
     * Cached culling box per slot of a group's last point, valid only while groupBegins holds the
     * same first slot; it is reset to null whenever that slot is reused or expired.
     */
    private final AABB[] groupBounds = new AABB[CAPACITY];
    private final int[] groupBegins = new int[CAPACITY];
    /**
     * Two reusable edges that drawRun swaps as it walks tailward, so no Edge is allocated per
     * frame.
     */
    private final Edge firstEdge = new Edge();
    private final Edge secondEdge = new Edge();

    private final double phase;
    private final double windX;
    private final double windZ;
    /**
     * first is the slot of the oldest point, size is the point count, and run is the id given to
     * new samples.
     */
    private int first;
    private int size;
    private int run;

    ThrustCoreContrailMesh(long seed) {
        // Derives a stable per-trail texture phase and wind direction from the seed.
        long mixed = (seed ^ (seed >>> 33)) * -49064778989728563L;
        // The top 53 bits scaled by 2^-53 give a phase in [0, 1), which offsets u and sets the
        // wind angle.
        phase = (((mixed ^ (mixed >>> 33)) >>> 11) * 0x1.0p-53);
        windX = Math.cos(phase * Math.PI * 2.0) * WIND_SPEED;
        windZ = Math.sin(phase * Math.PI * 2.0) * WIND_SPEED;
    }

    /**
     * Appends a point as the newest slot. Non-finite values, a negative length and a non-positive
     * radius are dropped, as is any point older than the newest. Within the same run a point also
     * needs a later time and a strictly greater length, so births and lengths increase along a run
     * and the time divisions in drawRun and nextPoint never divide by zero.
     */
    void sample(double x, double y, double z, double time, double length, double initialRadius) {
        if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z) || !Double.isFinite(time)
                || !Double.isFinite(length) || length < 0 || !Double.isFinite(initialRadius) || initialRadius <= 0) {
            return;
        }
        if (size != 0) {
            int newest = slot(size - 1);
            if (time < births[newest] || runs[newest] == run
                    && (time == births[newest] || length <= lengths[newest])) {
                return;
            }
        }
        // At capacity, slot(size) wraps to the oldest slot, which gets overwritten while first
        // moves one place forward.
        int slot = slot(size);
        if (size == CAPACITY) {
            first = slot(1);
        } else {
            size++;
        }
        this.x[slot] = x;
        this.y[slot] = y;
        this.z[slot] = z;
        births[slot] = time;
        lengths[slot] = length;
        initialRadii[slot] = initialRadius;
        runs[slot] = run;
        // Drops any cached bounds keyed on this slot, because they described the old point.
        groupBounds[slot] = null;
    }

    /**
     * Increments run at most once after a sample, so repeated calls without new points leave the
     * id unchanged.
     */
    void breakTrail() {
        if (size != 0 && runs[slot(size - 1)] == run) {
            run++;
        }
    }

    /**
     * Points are stored in birth order, so popping from the front until the oldest point is
     * younger than LIFETIME removes every expired point; with now 500, births up to 260 are
     * dropped.
     */
    void expire(double now) {
        while (size != 0 && now - births[first] >= LIFETIME) {
            groupBounds[first] = null;
            first = slot(1);
            size--;
        }
    }

    boolean isEmpty() {
        return size == 0;
    }

    /**
     * Returns the number of quads written, at most quadBudget. The newest point of each run at or
     * before now is its head, and a hidden next point in the same run makes drawRun interpolate
     * the head toward it. A run is drawn only with two visible points or an interpolated head.
     */
    int draw(VertexConsumer out, Vec3 camera, Frustum frustum, double now, int quadBudget) {
        int end = size - 1;
        while (end >= 0 && births[slot(end)] > now) {
            end--;
        }
        int quads = 0;
        while (end >= 0 && quads < quadBudget) {
            int runId = runs[slot(end)];
            int start = end;
            while (start > 0 && runs[slot(start - 1)] == runId) {
                start--;
            }
            int next = end + 1;
            // When now equals the head's birth, the interpolated head would sit exactly on that
            // point, so the head is drawn without interpolation.
            boolean interpolate = next < size && runs[slot(next)] == runId && now > births[slot(end)];
            if (interpolate || end > start) {
                quads += drawRun(out, camera, frustum, now, quadBudget - quads, start, end, interpolate);
            }
            end = start - 1;
        }
        return quads;
    }

    /**
     * Walks the run from head to tail in groups aligned to multiples of GROUP_SEGMENTS from start;
     * for example, start 0 and end 20 give groups 16..20, 8..16 and 0..8, so older groups keep the
     * same slot pair and their cached bounds. newer holds the edge at the head end of the current
     * segment and older the next edge tailward; the two swap after each segment, so each edge is
     * filled once.
     */
    private int drawRun(
            VertexConsumer out, Vec3 camera, Frustum frustum, double now, int budget, int start, int end,
            boolean interpolate) {
        int newest = slot(end);
        int next = slot(end + 1);
        double fraction = interpolate ? (now - births[newest]) / (births[next] - births[newest]) : 0.0;
        double tailLength = lengths[slot(start)];
        double headLength = interpolate ? lerp(lengths[newest], lengths[next], fraction) : lengths[newest];
        // Subtracting whole texture repeats keeps u small for float precision: headLength 100
        // gives uvOffset 5, so u at the head is phase + 100/18 - 5, about phase + 0.56.
        double uvOffset = Math.floor(headLength / TEXTURE_REPEAT);
        // Tail fading applies only when the run has at least three points.
        boolean fadeTail = end - start >= 2;
        Edge newer = firstEdge;
        Edge older = secondEdge;
        // prepared means newer already holds the edge at groupEnd from the previous drawn group;
        // after a culled group that edge has to be refilled.
        boolean prepared = false;
        int quads = 0;

        for (int groupEnd = end, groupStart = start + Math.max(0, end - start - 1) / GROUP_SEGMENTS * GROUP_SEGMENTS;
             (groupEnd > start || interpolate) && quads < budget;
             interpolate = false, groupEnd = groupStart, groupStart = Math.max(start, groupEnd - GROUP_SEGMENTS)) {
            // The first interpolated group also covers the hidden next point, because the head
            // lies between it and end.
            AABB box = groupBounds(groupStart, interpolate ? end + 1 : groupEnd);
            double distanceSqr = box.distanceToSqr(camera);
            if (distanceSqr < MAX_DRAW_DISTANCE * MAX_DRAW_DISTANCE && frustum.isVisible(box)) {
                // Farther groups step over 2 or 4 points at a time, subject to the straightness
                // check in nextPoint.
                int stride = distanceSqr < 128.0 * 128.0 ? 1 : distanceSqr < 512.0 * 512.0 ? 2 : 4;
                if (!prepared) {
                    if (interpolate) {
                        // fillHead uses age 0, which gives the head edge an alpha of 0, so the
                        // ribbon fades in toward its tip.
                        fillHead(newer, newest, next, fraction, headLength, uvOffset, camera);
                    } else {
                        fill(newer, groupEnd, start, end, camera, now, uvOffset, null);
                        fadeEnds(newer, lengths[slot(groupEnd)], tailLength, headLength, fadeTail);
                    }
                }
                int point = interpolate ? end : nextPoint(groupEnd, groupStart, stride, distanceSqr);
                while (quads < budget) {
                    fill(older, point, start, end, camera, now, uvOffset, newer);
                    fadeEnds(older, lengths[slot(point)], tailLength, headLength, fadeTail);
                    // Fully transparent quads are skipped and do not count against the budget.
                    if (newer.alpha != 0 || older.alpha != 0) {
                        older.vertex(out, -1, 0);
                        older.vertex(out, 1, 1);
                        newer.vertex(out, 1, 1);
                        newer.vertex(out, -1, 0);
                        quads++;
                    }
                    Edge swap = newer;
                    newer = older;
                    older = swap;
                    // nextPoint never steps past groupStart, so the walk always lands on it
                    // exactly.
                    if (point == groupStart) {
                        break;
                    }
                    point = nextPoint(point, groupStart, stride, distanceSqr);
                }
                prepared = true;
            } else {
                prepared = false;
            }
        }
        return quads;
    }

    /**
     * Steps stride points tailward, clamped to start. If any skipped point lies farther than
     * sqrt(1.6e-05 * distanceSqr) from the line between the two ends at its birth time, it steps
     * only one point instead. At 200 blocks that tolerance is 0.004 * 200 = 0.8 blocks.
     */
    private int nextPoint(int end, int start, int stride, double distanceSqr) {
        int next = Math.max(start, end - stride);
        if (end - next <= 1) {
            return next;
        }
        int from = slot(end);
        int to = slot(next);
        // duration is positive because births strictly increase within a run.
        double duration = births[from] - births[to];
        double toleranceSqr = 1.6e-05 * distanceSqr;
        for (int point = next + 1; point < end; point++) {
            int index = slot(point);
            double fraction = (births[index] - births[to]) / duration;
            double dx = x[index] - lerp(x[to], x[from], fraction);
            double dy = y[index] - lerp(y[to], y[from], fraction);
            double dz = z[index] - lerp(z[to], z[from], fraction);
            if (dx * dx + dy * dy + dz * dz > toleranceSqr) {
                return end - 1;
            }
        }
        return next;
    }

    /**
     * Places an edge between two points at the given fraction, interpolating position and initial
     * radius, with its tangent along the segment and no adjacent edge.
     */
    private void fillHead(
            Edge edge, int from, int to, double fraction, double length, double uvOffset, Vec3 camera) {
        double initialRadius = lerp(initialRadii[from], initialRadii[to], fraction);
        edge.set(
                lerp(x[from], x[to], fraction), lerp(y[from], y[to], fraction),
                lerp(z[from], z[to], fraction), camera, 0.0, length, initialRadius, uvOffset, this
        );
        edge.orient(x[to] - x[from], y[to] - y[from], z[to] - z[from], null);
    }

    /**
     * The tangent is the chord between neighbours clamped to the run. At end, a hidden newer point
     * in the same run is used instead, so the last drawn point turns toward the interpolated head.
     * If both neighbours coincide, the backward difference is used.
     */
    private void fill(
            Edge edge, int point, int start, int end, Vec3 camera, double now, double uvOffset, Edge adjacent) {
        int index = slot(point);
        int before = slot(Math.max(start, point - 1));
        int after = slot(Math.min(end, point + 1));
        if (point == end && end + 1 < size && runs[slot(end + 1)] == runs[index]) {
            after = slot(end + 1);
        }
        double tx = x[after] - x[before];
        double ty = y[after] - y[before];
        double tz = z[after] - z[before];
        if (tx * tx + ty * ty + tz * tz < 1.0e-12 && point > start) {
            tx = x[index] - x[before];
            ty = y[index] - y[before];
            tz = z[index] - z[before];
        }
        edge.set(
                x[index], y[index], z[index], camera, now - births[index], lengths[index],
                initialRadii[index], uvOffset, this
        );
        edge.orient(tx, ty, tz, adjacent);
    }

    /**
     * Scales alpha by smoothstep ramps over the first 5 length units past the tail and the last 2
     * before the head; a point 1 unit behind the head keeps smooth(0.5) = 0.5 of its alpha.
     */
    private static void fadeEnds(
            Edge edge, double length, double tailLength, double headLength, boolean fadeTail) {
        double tail = fadeTail ? smooth((length - tailLength) / 5.0) : 1.0;
        double head = smooth((headLength - length) / 2.0);
        edge.alpha = (int)(edge.alpha * tail * head);
    }

    private int slot(int offset) {
        // Maps an offset from the oldest point to its array slot; offset size addresses the slot
        // after the newest, which is the oldest slot when the ring is full.
        return (first + offset) % CAPACITY;
    }

    /**
     * Pads the box so the whole drawn ribbon fits inside it. radius is at least TARGET_RADIUS
     * because edge radii move between the initial radius and TARGET_RADIUS. 2.88 equals WIND_SPEED
     * * LIFETIME, the largest horizontal drift Edge.set applies; the vertical drift reaches only
     * 1.44.
     */
    private AABB groupBounds(int start, int end) {
        int begin = slot(start);
        int last = slot(end);
        AABB cached = groupBounds[last];
        if (cached != null && groupBegins[last] == begin) {
            return cached;
        }

        double minX = x[begin];
        double minY = y[begin];
        double minZ = z[begin];
        double maxX = minX;
        double maxY = minY;
        double maxZ = minZ;
        double radius = Math.max(initialRadii[begin], TARGET_RADIUS);
        for (int point = start + 1; point <= end; point++) {
            int index = slot(point);
            minX = Math.min(minX, x[index]);
            minY = Math.min(minY, y[index]);
            minZ = Math.min(minZ, z[index]);
            maxX = Math.max(maxX, x[index]);
            maxY = Math.max(maxY, y[index]);
            maxZ = Math.max(maxZ, z[index]);
            radius = Math.max(radius, initialRadii[index]);
        }
        double padding = radius + 2.88;
        AABB bounds = new AABB(
                minX - padding, minY - padding, minZ - padding,
                maxX + padding, maxY + padding, maxZ + padding
        );
        groupBounds[last] = bounds;
        groupBegins[last] = begin;
        return bounds;
    }

    private static double lerp(double from, double to, double fraction) {
        return from + (to - from) * fraction;
    }

    /**
     * Clamps to [0, 1] and then applies 3t squared minus 2t cubed, so each ramp starts and ends
     * with zero slope.
     */
    private static double smooth(double value) {
        double t = Math.clamp(value, 0.0, 1.0);
        return t * t * (3.0 - 2.0 * t);
    }

    private static final class Edge {
        private final Vector3d center = new Vector3d();
        private final Vector3d tangent = new Vector3d();
        private final Vector3d side = new Vector3d();
        double radius;
        float u;
        int alpha;

        void set(
                double x, double y, double z, Vec3 camera, double age, double length,
                double initialRadius, double uvOffset, ThrustCoreContrailMesh mesh) {
            // Age is clamped to [0, LIFETIME] before drift, growth and fades are computed. Alpha
            // is MAX_ALPHA times three factors: formation over FORMATION_TICKS (age 3 gives 1 -
            // 0.5 squared = 0.75), a fade over ages 60 to 240, and a fade by squared camera
            // distance between 896 and 1024 blocks (960 blocks gives about 0.52).
            double time = Math.clamp(age, 0.0, LIFETIME);
            center.set(
                    x - camera.x + mesh.windX * time,
                    y - camera.y + RISE_SPEED * time,
                    z - camera.z + mesh.windZ * time
            );
            u = (float)(mesh.phase + length / TEXTURE_REPEAT - uvOffset);
            radius = lerp(initialRadius, TARGET_RADIUS, smooth(time / EXPANSION_TICKS));
            double formation = 1.0 - Math.min(time / FORMATION_TICKS, 1.0);
            double fadeOut = smooth((time - FADE_OUT_START) / (LIFETIME - FADE_OUT_START));
            double distanceFade = smooth((MAX_DRAW_DISTANCE * MAX_DRAW_DISTANCE - center.lengthSquared())
                    / ((MAX_DRAW_DISTANCE * MAX_DRAW_DISTANCE) - (DISTANCE_FADE_START * DISTANCE_FADE_START)));
            alpha = (int)(MAX_ALPHA * (1.0 - formation * formation) * (1.0 - fadeOut) * distanceFade);
        }

        /**
         * center cross tangent is perpendicular to both the view ray and the trail, so the ribbon
         * faces the camera. When the view runs nearly along the tangent (sine of the angle below
         * 0.02), the adjacent side with its tangent part removed is used instead. Failing that, a
         * fixed perpendicular is chosen by whether the tangent is mostly vertical.
         */
        void orient(double tx, double ty, double tz, Edge adjacent) {
            tangent.set(tx, ty, tz);
            if (tangent.lengthSquared() < 1.0e-12) {
                tangent.set(0, 0, 1);
            } else {
                tangent.normalize();
            }
            center.cross(tangent, side);
            if (side.lengthSquared() < Math.max(
                    1.0e-12, center.lengthSquared() * 0.0004)) {
                if (adjacent != null) {
                    side.set(adjacent.side).fma(-adjacent.side.dot(tangent), tangent);
                }
                if (adjacent == null || side.lengthSquared() < 1.0e-12) {
                    if (Math.abs(tangent.y) < 0.8) {
                        side.set(-tangent.z, 0, tangent.x);
                    } else {
                        side.set(0, tangent.z, -tangent.y);
                    }
                }
            }
            // Flipping the side to agree with the adjacent edge keeps consecutive edges from
            // crossing and twisting the quad between them.
            if (adjacent != null && side.dot(adjacent.side) < 0) {
                side.negate();
            }
            side.normalize();
        }

        /**
         * Emits one corner at sign * radius along side, with the fixed pale colour and this edge's
         * alpha.
         */
        void vertex(VertexConsumer out, int sign, int v) {
            double offset = sign * radius;
            out.addVertex(
                            (float)(center.x + side.x * offset),
                            (float)(center.y + side.y * offset),
                            (float)(center.z + side.z * offset)
                    )
                    .setUv(u, v)
                    .setColor(239, 243, 249, alpha);
        }
    }
}
