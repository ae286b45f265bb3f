/*
 * Describes a batch of contrail runs for one dimension at a given server tick; each run is an
 * ordered list of points, and each point has a position, birth tick, radius and cumulative length.
 * The record constructors hold the invariants: bounded counts, unique run IDs, birth tick and
 * length strictly increasing within a run, and every point born no later than serverTick and at
 * most 240 ticks before it. On the wire, each point's birth tick is sent as its age relative to
 * serverTick, and read rebuilds it by subtraction. read checks the per-run and per-packet point
 * budgets before it sizes any list.
 */
package com.prirazo.controlengineering.network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * A contrail update from the server for one dimension, made of point runs.
 */
public record ThrustCoreContrailPayload(ResourceKey<Level> dimension,
                                        long serverTick,
                                        List<Run> runs) implements CustomPacketPayload {

    /**
     * A packet may hold 32 runs of up to 128 points each, but the 512-point total keeps it well
     * below 32 × 128 = 4096.
     */
    public static final int MAX_RUNS = 32;
    public static final int MAX_POINTS_PER_RUN = 128;
    public static final int MAX_POINTS_PER_PACKET = 512;

    /** Hard cap on a point's age in ticks. */
    public static final int MAX_AGE_TICKS = 240;

    private static final int MAX_DIMENSION_LENGTH = 256;
    private static final double MAX_COORDINATE = 60_000_000D;
    /**
     * Bit flags packed into one byte per run; read rejects any other bit.
     */
    private static final int SNAPSHOT = 1;
    private static final int STOPPED = 2;

    public static final Type<ThrustCoreContrailPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("control_engineering", "thrust_core_contrail"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ThrustCoreContrailPayload> STREAM_CODEC =
            StreamCodec.ofMember(ThrustCoreContrailPayload::write, ThrustCoreContrailPayload::read);

    public ThrustCoreContrailPayload {
        Objects.requireNonNull(dimension, "dimension");
        // The tick must not be negative, because read computes a birth tick as tick minus age and
        // Point rejects negative birth ticks.
        if (dimension.location().toString().length() > MAX_DIMENSION_LENGTH || serverTick < 0L) {
            throw new IllegalArgumentException("Invalid contrail dimension or server tick");
        }
        if (runs.size() > MAX_RUNS) {
            throw new IllegalArgumentException("Too many contrail runs");
        }
        runs = List.copyOf(runs);

        // seen catches duplicate run IDs; totalPoints is checked after each run, so the packet
        // fails as soon as the running sum passes 512.
        Set<Long> seen = new HashSet<>();
        int totalPoints = 0;
        for (Run run : runs) {
            if (!seen.add(run.runId())) {
                throw new IllegalArgumentException("Duplicate contrail run ID");
            }
            totalPoints += run.points().size();
            if (totalPoints > MAX_POINTS_PER_PACKET) {
                throw new IllegalArgumentException("Too many contrail points");
            }
            for (Point point : run.points()) {
                // Example: with serverTick 1000, points born from 760 to 1000 pass; a point born
                // at 759 is 241 ticks old, and one born at 1001 lies in the future.
                if (point.bornTick() > serverTick || serverTick - point.bornTick() > MAX_AGE_TICKS) {
                    throw new IllegalArgumentException("Contrail point is outside the live time window");
                }
            }
        }
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(dimension.location().toString(), MAX_DIMENSION_LENGTH);
        buffer.writeVarLong(serverTick);
        buffer.writeVarInt(runs.size());
        for (Run run : runs) {
            buffer.writeVarLong(run.runId());
            buffer.writeByte((run.snapshot() ? SNAPSHOT : 0) | (run.stopped() ? STOPPED : 0));
            buffer.writeVarInt(run.points().size());
            for (Point point : run.points()) {
                buffer.writeDouble(point.x());
                buffer.writeDouble(point.y());
                buffer.writeDouble(point.z());
                // The constructor guarantees this difference is between 0 and 240, so the cast to
                // int loses nothing.
                buffer.writeVarInt((int) (serverTick - point.bornTick()));
                buffer.writeFloat(point.initialRadius());
                buffer.writeDouble(point.length());
            }
        }
    }

    private static ThrustCoreContrailPayload read(RegistryFriendlyByteBuf buffer) {
        ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION,
                ResourceLocation.parse(buffer.readUtf(MAX_DIMENSION_LENGTH)));
        long tick = buffer.readVarLong();
        if (tick < 0L) {
            throw new IllegalArgumentException("Invalid contrail server tick");
        }

        int runCount = readBoundedCount(buffer, MAX_RUNS);
        List<Run> runs = new ArrayList<>(runCount);
        // remaining shrinks by each run's count; for example, after runs of 128, 128, 128 and 100
        // points, the next run may carry at most 28.
        int remaining = MAX_POINTS_PER_PACKET;
        for (int runIndex = 0; runIndex < runCount; runIndex++) {
            long runId = buffer.readVarLong();
            int flags = buffer.readUnsignedByte();
            if ((flags & ~(SNAPSHOT | STOPPED)) != 0) {
                throw new IllegalArgumentException("Invalid contrail run flags");
            }
            int pointCount = readBoundedCount(buffer, Math.min(MAX_POINTS_PER_RUN, remaining));
            remaining -= pointCount;
            List<Point> points = new ArrayList<>(pointCount);
            for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
                double x = buffer.readDouble();
                double y = buffer.readDouble();
                double z = buffer.readDouble();
                // Capping the age at the tick keeps tick - age from going negative; at tick 100
                // the bound is 100, not 240.
                int age = readBoundedCount(buffer, (int) Math.min(tick, MAX_AGE_TICKS));
                // The radius and length are read in argument order, which matches the
                // float-then-double order that write uses.
                points.add(new Point(x, y, z, tick - age, buffer.readFloat(), buffer.readDouble()));
            }
            runs.add(new Run(runId, (flags & SNAPSHOT) != 0, (flags & STOPPED) != 0, points));
        }
        return new ThrustCoreContrailPayload(dimension, tick, runs);
    }

    /**
     * Checking a varint count before it is used stops negative or oversized values from sizing
     * lists or driving loops.
     */
    private static int readBoundedCount(RegistryFriendlyByteBuf buffer, int maximum) {
        int count = buffer.readVarInt();
        if (count < 0 || count > maximum) {
            throw new IllegalArgumentException("Value is outside the contrail packet bounds");
        }
        return count;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public record Run(long runId,
                      boolean snapshot,
                      boolean stopped,
                      List<Point> points) {

        public Run {
            // An empty run is accepted only when it is stopped and not a snapshot, that is, when
            // it signals a stop and carries no points.
            if (runId < 0L || points.size() > MAX_POINTS_PER_RUN || points.isEmpty() && (snapshot || !stopped)) {
                throw new IllegalArgumentException("Invalid contrail run");
            }
            points = List.copyOf(points);
            // Starting both values at -1 lets a first point with birth tick 0 and length 0 pass,
            // while each later point must be strictly greater than the one before in both values.
            long previousTick = -1L;
            double previousLength = -1D;
            for (Point point : points) {
                if (point.bornTick() <= previousTick || point.length() <= previousLength) {
                    throw new IllegalArgumentException("Contrail points must be in strict run order");
                }
                previousTick = point.bornTick();
                previousLength = point.length();
            }
        }
    }

    /** {@code length} must strictly increase along a run. */
    public record Point(double x,
                        double y,
                        double z,
                        long bornTick,
                        float initialRadius,
                        double length) {

        public Point {
            // The negated <= comparisons also reject NaN, because every comparison with NaN is
            // false; infinities fail the 60,000,000 bound.
            if (!(Math.abs(x) <= MAX_COORDINATE) || !(Math.abs(y) <= MAX_COORDINATE) || !(Math.abs(z) <= MAX_COORDINATE)
                    || bornTick < 0L || !Float.isFinite(initialRadius) || initialRadius <= 0F
                    || !Double.isFinite(length) || length < 0D) {
                throw new IllegalArgumentException("Invalid contrail point");
            }
        }
    }
}
