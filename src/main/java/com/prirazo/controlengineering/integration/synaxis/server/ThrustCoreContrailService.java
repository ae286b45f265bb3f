/*
 * Tracks thrust-core exhaust on the server as point trails and streams them to nearby players.
 * `sample` and `stop` feed a per-level `History`, where each emitter maps to at most one live
 * `Trail` that keeps a point about every `SAMPLE_INTERVAL` ticks. After each level tick,
 * `History.expire` stops emitters that were not sampled at the current game time and drops aged
 * points and dead trails. Every `SEND_INTERVAL` ticks, `sendUpdates` builds a fresh
 * `SpatialIndex`, picks each player's nearest trails and sends only the points newer than that
 * player's `Cursor`. All state is static and is cleared on level unload and server stop.
 */
package com.prirazo.controlengineering.integration.synaxis.server;

import com.prirazo.controlengineering.blockentity.thrustcore.AbstractThrustCoreBlockEntity;
import com.prirazo.controlengineering.network.ThrustCoreContrailNetwork;
import com.prirazo.controlengineering.network.ThrustCoreContrailPayload;
import com.verr1.synaxis.foundation.physics.BodyId;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "control_engineering")
public final class ThrustCoreContrailService {

    private static final int SAMPLE_INTERVAL = 4;
    private static final int SEND_INTERVAL = 4;
    private static final int MAX_RUNS_PER_LEVEL = 256;
    /**
     * Caps how many trails one player is sent per update; the nearest are kept and the rest are
     * skipped until they rank closer.
     */
    private static final int MAX_RUNS_PER_VIEWER = 24;
    /**
     * A new point is kept only if it is at least this far from the previous kept point, so a
     * hovering emitter does not pile up points.
     */
    private static final double MIN_SAMPLE_DISTANCE = 1.5;
    /**
     * Trails are indexed in chunks of this many points, with each chunk sharing its last point
     * with the next one.
     */
    private static final int POINTS_PER_BOUNDS = 8;
    private static final int CELL_WIDTH = 256;
    private static final int VIEW_RANGE = 1024;
    /**
     * Runs a player already holds stay visible out to 1024 + 64 = 1088 blocks, but new ones must
     * come within 1024. This gap keeps a trail at the edge of view from being dropped and resent
     * every update.
     */
    private static final int LEAVE_RANGE = VIEW_RANGE + CELL_WIDTH / 4;
    /**
     * A chunk whose bounds cover more XZ cells than this goes on the index's oversized list
     * instead of into the cells.
     */
    private static final int MAX_CELLS_PER_BOUNDS = 16;

    /**
     * Keyed by level identity, not equality; an entry is created on the first sample and removed
     * once its level has no trails left.
     */
    private static final Map<ServerLevel, History> LEVELS = new IdentityHashMap<>();

    /**
     * Incremented for every new `Trail` in any level, so run ids are unique for the life of the
     * process and players' cursors can be keyed by id alone.
     */
    private static long nextRunId;

    private ThrustCoreContrailService() {
    }

    public static void sample(
        final ServerLevel level,
        final AbstractThrustCoreBlockEntity owner,
        final BodyId body,
        final double x,
        final double y,
        final double z,
        final double initialRadius,
        final double speed
    ) {
        // The radius is checked after the cast to float, so a double too large for a float becomes
        // infinity and is rejected. A NaN radius passes `radius <= 0` but fails `isFinite`.
        final var radius = (float) initialRadius;
        if (
            (!Double.isFinite(x)) || (!Double.isFinite(y)) || (!Double.isFinite(z)) ||
                Math.abs(x) > 6e7 || Math.abs(y) > 6e7 || Math.abs(z) > 6e7 ||
                radius <= 0.0f || !Float.isFinite(radius) || !Double.isFinite(speed)
        ) {
            // Bad input ends the emitter's current trail, so the next valid sample starts a new
            // one instead of joining across the gap.
            stop(level, owner);
            return;
        }

        final var history = LEVELS.computeIfAbsent(level, ignored -> new History());
        final var now = level.getGameTime();
        var run = history.emitters.get(owner);
        // Accepts at most one observation per emitter per game tick, and ignores ticks that are
        // not later than the last one.
        if (run != null && now <= run.observedAt) {
            return;
        }
        // A change of body or a jump in time or position closes the old trail; it is left to fade
        // and a new one starts here.
        if (run != null && (!run.body.equals(body) || run.discontinuous(now, x, y, z, speed))) {
            history.stop(owner);
            run = null;
        }
        if (run == null) {
            // At the per-level limit, no trail is created and the sample is lost. The next sample
            // tries again, and by then expiry may have freed a slot.
            if (history.runs.size() >= MAX_RUNS_PER_LEVEL) {
                return;
            }
            run = new Trail(body);
            history.emitters.put(owner, run);
            history.runs.add(run);
        }
        run.observe(now, x, y, z, radius, speed);
    }

    public static void stop(final ServerLevel level, final AbstractThrustCoreBlockEntity owner) {
        final var history = LEVELS.get(level);
        if (history != null) {
            history.stop(owner);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(final LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof final ServerLevel level)) return;
        final var history = LEVELS.get(level);
        if (history == null) return;

        final var now = level.getGameTime();
        // Expiry runs before sending, so emitters that missed this tick are already marked stopped
        // and that state goes out in the same update.
        history.expire(now);
        if (history.runs.isEmpty()) {
            // Dropping the level entry also drops every player's cursors, so later trails reach
            // them as fresh snapshots.
            LEVELS.remove(level);
            return;
        }
        if (now % SEND_INTERVAL == 0) {
            history.sendUpdates(level, now);
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(final LevelEvent.Unload event) {
        if (event.getLevel() instanceof final ServerLevel level) {
            LEVELS.remove(level);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(final ServerStoppedEvent event) {
        // Only levels that belong to the stopped server are removed.
        LEVELS.keySet().removeIf(level -> level.getServer() == event.getServer());
    }

    private static double distanceSquared(final double dx, final double dy, final double dz) {
        return dx * dx + dy * dy + dz * dz;
    }

    private static final class Trail {
        final long id = ++nextRunId;
        final BodyId body;
        final ArrayList<ThrustCoreContrailPayload.Point> points = new ArrayList<>();
        long observedAt;
        double observedX;
        double observedY;
        double observedZ;
        double observedSpeed;
        double length;
        boolean stopped;

        Trail(final BodyId body) {
            this.body = body;
        }

        boolean discontinuous(
            final long now,
            final double x,
            final double y,
            final double z,
            final double speed
        ) {
            final var elapsed = now - observedAt;
            // Allowed jump is the larger of 32 blocks and 12 plus a tenth of the faster speed
            // times the elapsed ticks. With speed 400 and 2 ticks elapsed: 12 + 400 * 2 / 10 = 92
            // blocks.
            final var reachable = Math.max(32.0, 12.0 + Math.max(speed, observedSpeed) * elapsed / 10.0);
            // `SAMPLE_INTERVAL / 2L` is 2, so a sample gap of three or more ticks counts as a
            // break whatever the distance.
            return elapsed > SAMPLE_INTERVAL / 2L || distanceSquared(
                x - observedX,
                y - observedY,
                z - observedZ
            ) > reachable * reachable;
        }

        void observe(
            final long now,
            final double x,
            final double y,
            final double z,
            final float initialRadius,
            final double speed
        ) {
            // Length is summed from every observation, not just kept points, so each point's
            // length value follows the real path up to that tick.
            if (!points.isEmpty()) {
                length += Math.sqrt(distanceSquared(x - observedX, y - observedY, z - observedZ));
            }
            observedAt = now;
            observedX = x;
            observedY = y;
            observedZ = z;
            observedSpeed = speed;
            if (!points.isEmpty()) {
                final var last = points.getLast();
                // After the first point, a new one needs all of these: at least 4 ticks since the
                // last point, a game time divisible by 4, and at least 1.5 blocks of movement. The
                // first observation is always kept.
                if (
                    now - last.bornTick() < SAMPLE_INTERVAL ||
                        now % SAMPLE_INTERVAL != 0 ||
                        distanceSquared(x - last.x(), y - last.y(), z - last.z())
                            < MIN_SAMPLE_DISTANCE * MIN_SAMPLE_DISTANCE
                ) {
                    return;
                }
            }
            points.add(new ThrustCoreContrailPayload.Point(x, y, z, now, initialRadius, length));
        }

        /**
         * Points are added in rising tick order, so the expired ones form a prefix and one range
         * clear removes them.
         */
        void expire(final long oldest) {
            var expired = 0;
            while (expired < points.size() && points.get(expired).bornTick() < oldest) {
                expired++;
            }
            if (expired > 0) {
                points.subList(0, expired).clear();
            }
        }
    }

    private static final class History {
        final Map<AbstractThrustCoreBlockEntity, Trail> emitters = new IdentityHashMap<>();
        final List<Trail> runs = new ArrayList<>();
        final Map<ServerPlayer, Map<Long, Cursor>> viewers = new IdentityHashMap<>();

        void stop(final AbstractThrustCoreBlockEntity owner) {
            final var run = emitters.remove(owner);
            if (run != null) {
                run.stopped = true;
            }
        }

        void expire(final long now) {
            final var emitterIterator = emitters.entrySet().iterator();
            while (emitterIterator.hasNext()) {
                final var emitter = emitterIterator.next();
                // An emitter whose `observedAt` is before `now` got no sample this tick, so its
                // trail is marked stopped, the same as an explicit stop.
                if (emitter.getKey().isRemoved() || emitter.getValue().observedAt < now) {
                    emitter.getValue().stopped = true;
                    emitterIterator.remove();
                }
            }
            // Points older than 240 ticks are dropped.
            final var oldest = now - ThrustCoreContrailPayload.MAX_AGE_TICKS;
            final var runIterator = runs.iterator();
            while (runIterator.hasNext()) {
                final var run = runIterator.next();
                run.expire(oldest);
                // A stopped trail stays while it still has two or more points, so players keep
                // seeing it fade until expiry has taken all but one.
                if (run.stopped && run.points.size() < 2) {
                    runIterator.remove();
                }
            }
        }

        void sendUpdates(final ServerLevel level, final long now) {
            final var players = level.players();
            // Forgets cursors for players who are no longer in this level.
            viewers.keySet().retainAll(players);
            if (players.isEmpty()) {
                return;
            }
            final var index = new SpatialIndex();
            for (final var run : runs) {
                // Trails with fewer than two points have no segment to draw, so they are not
                // indexed and cannot be sent.
                if (run.points.size() >= 2) {
                    index.add(run);
                }
            }
            for (final var player : players) {
                final var previous = viewers.getOrDefault(player, Map.of());
                final var origin = player.getCamera().getEyePosition();
                final var visible = index.find(origin, previous);
                final var cursors = new HashMap<Long, Cursor>();
                final var updates = new ArrayList<ThrustCoreContrailPayload.Run>();
                // Per-player point budget for one update packet.
                var pointBudget = ThrustCoreContrailPayload.MAX_POINTS_PER_PACKET;
                // Runs the player already holds get the budget first, so their trails keep
                // updating before new runs are started.
                for (final var run : visible) {
                    final var cursor = previous.get(run.id);
                    if (cursor != null) {
                        pointBudget -= queue(run, cursor, pointBudget, updates, cursors);
                    }
                }
                // New runs take what budget is left over. A run that does not fit gets no cursor
                // and is tried again as new next time.
                for (final var run : visible) {
                    if (!previous.containsKey(run.id)) {
                        pointBudget -= queue(run, null, pointBudget, updates, cursors);
                    }
                }
                if (!updates.isEmpty()) {
                    ThrustCoreContrailNetwork.send(
                        player,
                        new ThrustCoreContrailPayload(level.dimension(), now, updates)
                    );
                }
                // Visible runs that got no cursor drop out of the player's state. If they come
                // back into view, they use the shorter entry range and are resent in full.
                if (cursors.isEmpty()) {
                    viewers.remove(player);
                } else {
                    viewers.put(player, cursors);
                }
            }
        }

        private int queue(
            final Trail run,
            final Cursor previous,
            final int budget,
            final List<ThrustCoreContrailPayload.Run> updates,
            final Map<Long, Cursor> cursors
        ) {
            var start = 0;
            // A full snapshot is sent when the player has no cursor, or when every point the
            // player last received has since expired. In that case the retained points can no
            // longer be joined to the player's copy.
            final var snapshot = previous == null || run.points.getFirst().bornTick() > previous.sentThrough();
            if (!snapshot) {
                // Skips the points already sent; rising `bornTick` order makes these a prefix.
                while (start < run.points.size() && run.points.get(start).bornTick() <= previous.sentThrough()) {
                    start++;
                }
            }
            final var count = run.points.size() - start;
            if (count > budget) {
                // A run that does not fit in the budget keeps its old cursor, so the unsent points
                // go out in a later update.
                if (previous != null) {
                    cursors.put(run.id, previous);
                }
                return 0;
            }
            // Sends an update when there are new points, or when the player must learn that the
            // run has stopped. An empty update with `snapshot` false and `stopped` true does this.
            if (count != 0 || (previous != null && run.stopped && !previous.stopped())) {
                updates.add(new ThrustCoreContrailPayload.Run(
                    run.id,
                    snapshot,
                    run.stopped,
                    run.points.subList(start, run.points.size())
                ));
            }
            // Both calls of `queue` pass only runs with at least two points, so `getLast` has a
            // point to read.
            cursors.put(run.id, new Cursor(run.points.getLast().bornTick(), run.stopped));
            return count;
        }
    }

    private record Cursor(long sentThrough, boolean stopped) {
    }

    private static final class SpatialIndex {
        final Map<Long, List<Span>> cells = new HashMap<>();
        final List<Span> oversized = new ArrayList<>();

        void add(final Trail run) {
            final var points = run.points;
            // Steps by 7 so that chunks overlap by one point, which keeps every segment inside one
            // chunk's bounds. Ten points give chunks 0–7 and 7–9.
            for (var start = 0; start < points.size(); start += POINTS_PER_BOUNDS - 1) {
                final var end = Math.min(start + POINTS_PER_BOUNDS, points.size());
                add(new Span(run, bounds(points, start, end)));
                if (end == points.size()) {
                    break;
                }
            }
        }

        void add(final Span span) {
            final var bounds = span.bounds;
            final var minCellX = cell(bounds.minX);
            final var maxCellX = cell(bounds.maxX);
            final var minCellZ = cell(bounds.minZ);
            final var maxCellZ = cell(bounds.maxZ);
            // The count is computed as a long so that very wide bounds cannot overflow before the
            // cap check.
            final var cellCount = (long) (maxCellX - minCellX + 1) * (maxCellZ - minCellZ + 1);
            if (cellCount > MAX_CELLS_PER_BOUNDS) {
                oversized.add(span);
                return;
            }
            for (var x = minCellX; x <= maxCellX; x++) {
                for (var z = minCellZ; z <= maxCellZ; z++) {
                    cells.computeIfAbsent(cellKey(x, z), ignored -> new ArrayList<>()).add(span);
                }
            }
        }

        List<Trail> find(final Vec3 origin, final Map<Long, Cursor> previous) {
            // A span can sit in several cells; this map makes sure each span is measured only once
            // per player.
            final var visited = new IdentityHashMap<Span, Boolean>();
            final var nearest = new IdentityHashMap<Trail, Double>();
            // Scans cells out to `LEAVE_RANGE` on each axis. For an eye at x = 0, that is cells
            // floor(-1088 / 256) = -5 through floor(1088 / 256) = 4.
            final var maxCellX = cell(origin.x + LEAVE_RANGE);
            final var maxCellZ = cell(origin.z + LEAVE_RANGE);
            for (var x = cell(origin.x - LEAVE_RANGE); x <= maxCellX; x++) {
                for (var z = cell(origin.z - LEAVE_RANGE); z <= maxCellZ; z++) {
                    final var bucket = cells.get(cellKey(x, z));
                    if (bucket == null) {
                        continue;
                    }
                    for (final var span : bucket) {
                        if (visited.put(span, true) == null) {
                            span.consider(origin, previous, nearest);
                        }
                    }
                }
            }
            // Oversized spans are not stored in cells, so each is checked against every player.
            for (final var span : oversized) {
                span.consider(origin, previous, nearest);
            }
            final var visible = new ArrayList<>(nearest.keySet());
            // Sorts nearest first, with ties broken by run id so the order is stable between
            // updates.
            visible.sort(Comparator
                .comparingDouble((Trail run) -> nearest.get(run))
                .thenComparingLong(run -> run.id));
            return visible.subList(0, Math.min(MAX_RUNS_PER_VIEWER, visible.size()));
        }

        private static AABB bounds(final List<ThrustCoreContrailPayload.Point> points, final int start, final int end) {
            final var first = points.get(start);
            var minX = first.x();
            var minY = first.y();
            var minZ = first.z();
            var maxX = minX;
            var maxY = minY;
            var maxZ = minZ;
            // Radius is taken as at least 2 blocks, and the padding uses at most `VIEW_RANGE`, so
            // the box covers the trail's width and its size stays bounded.
            var maxRadius = Math.max(2.0f, first.initialRadius());
            for (var i = start + 1; i < end; i++) {
                final var point = points.get(i);
                minX = Math.min(minX, point.x());
                minY = Math.min(minY, point.y());
                minZ = Math.min(minZ, point.z());
                maxX = Math.max(maxX, point.x());
                maxY = Math.max(maxY, point.y());
                maxZ = Math.max(maxZ, point.z());
                maxRadius = Math.max(maxRadius, point.initialRadius());
            }
            final var padding = Math.min(VIEW_RANGE, maxRadius) + 4.0;
            return new AABB(minX - padding, minY - padding, minZ - padding, maxX + padding, maxY + padding, maxZ + padding);
        }

        private static int cell(final double coordinate) {
            // Uses floor, not truncation, so negative coordinates fall in the right cell: -1 gives
            // cell -1, not 0.
            return (int) Math.floor(coordinate / CELL_WIDTH);
        }

        private static long cellKey(final int x, final int z) {
            // The z value is masked to its low 32 bits so that sign extension of a negative z
            // cannot overwrite x in the high half.
            return ((long) x << 32) | ((long) z & 0xffffffffL);
        }
    }

    private record Span(Trail run, AABB bounds) {
        void consider(final Vec3 origin, final Map<Long, Cursor> previous, final Map<Trail, Double> nearest) {
            // The distance is zero when the eye is inside the padded box. A run takes the smallest
            // distance among its spans.
            final var distanceSq = bounds.distanceToSqr(origin);
            final var range = previous.containsKey(run.id) ? LEAVE_RANGE : VIEW_RANGE;
            if (distanceSq <= range * range) {
                nearest.merge(run, distanceSq, Math::min);
            }
        }
    }
}
