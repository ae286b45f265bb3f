/*
 * Wraps an optional landing-gear backend behind static entry points that each check a mod-loaded
 * flag and a session-wide disable flag before doing anything. On bad input or failure every entry
 * point returns a neutral value (empty, false or 0.0) instead of throwing, and scanAll also
 * reports why through per-reason counts. Calls reach the backend only through a lazily initialized
 * holder, so its class loads only after available() passes. A RuntimeException counts as a one-off
 * failure, while a LinkageError sets the disabled flag, after which available() returns false and
 * every entry point short-circuits for the rest of the session.
 */
package com.prirazo.controlengineering.integration.gearwork.synaxis.physics;

import com.prirazo.controlengineering.ControlEngineering;
import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.ModList;

/**
 * Optional Gearwork landing-gear adapter. It turns itself off for the rest of the session
 * once the loaded Gearwork API proves incompatible.
 */
public final class GearworkWheelAdapter {
    /**
     * Written by disable() and read by available() from any thread; volatile makes the switch
     * visible to other threads on their next call. Nothing ever clears it.
     */
    private static volatile boolean disabled;

    private GearworkWheelAdapter() {
    }

    public enum SkipReason {
        UNAVAILABLE,
        INVALID_BODY,
        ATTACHMENT_MISSING,
        EXPIRED_LEASE,
        MOUNT_WRONG_DIMENSION,
        MOUNT_UNLOADED,
        INVALID_MOUNT,
        NO_GEAR,
        NOT_DEPLOYED,
        BODY_MISMATCH,
        DIAGNOSTICS_MISSING,
        INVALID_SAMPLE,
        SAMPLE_EXCEPTION,
        SCAN_EXCEPTION,
        INCOMPATIBLE_API
    }

    /**
     * Complete result of one wheel scan, with per-reason skip counts and the first failure seen.
     */
    public record ScanResult(
            List<GearworkWheelConstraintData> wheels,
            int leaseCount,
            Map<SkipReason, Integer> skipCounts,
            String firstException
    ) {
        /**
         * Copies the inputs so the record is detached from the mutable Scan: wheels become an
         * immutable list, and skip counts pass through an EnumMap, so they iterate in enum
         * declaration order, before being wrapped read-only.
         */
        public ScanResult {
            wheels = List.copyOf(wheels);
            EnumMap<SkipReason, Integer> counts = new EnumMap<>(SkipReason.class);
            counts.putAll(skipCounts);
            skipCounts = Collections.unmodifiableMap(counts);
            firstException = Objects.requireNonNull(firstException, "firstException");
        }
    }

    /**
     * Checked first by every public entry point; a null mod list reads as unavailable.
     */
    public static boolean available() {
        ModList mods = ModList.get();
        return !disabled && mods != null && mods.isLoaded("gearwork");
    }

    /**
     * Returns a detached immutable snapshot.
     */
    public static List<GearworkWheelConstraintData> readAll(ServerLevel level, PhysicsBodyView body) {
        return scanAll(level, body).wheels();
    }

    /**
     * Scans the landing-gear wheels of one body. Failures are recorded in the result instead of thrown.
     */
    public static ScanResult scanAll(ServerLevel level, PhysicsBodyView body) {
        Scan scan = new Scan();
        // Each early return records exactly one skip reason and no wheels.
        if (!available()) return scan.skip(SkipReason.UNAVAILABLE).result();
        // Ground bodies, empty views and bodies from a dimension other than the level's are
        // rejected before the backend sees them.
        if (level == null || body == null || body.isEmpty() || body.bodyId().isGround()
                || !body.bodyId().dimension().equals(level.dimension())) {
            return scan.skip(SkipReason.INVALID_BODY).result();
        }
        try {
            // The backend fills the shared Scan's wheels, leaseCount and skip counts directly.
            Holder.API.scanAll(level, body, scan);
            return scan.result();
        } catch (RuntimeException transientFailure) {
            // Wheels appended before the failure are dropped, so a failed scan never returns a
            // partial list; leaseCount and the skip counts gathered so far are kept.
            scan.wheels.clear();
            scan.failure(SkipReason.SCAN_EXCEPTION, transientFailure);
            return scan.result();
        } catch (LinkageError incompatibleApi) {
            // A linkage failure means the loaded API does not match, so the adapter switches off
            // for good rather than failing again on every later call.
            disable(incompatibleApi);
            scan.wheels.clear();
            scan.failure(SkipReason.INCOMPATIBLE_API, incompatibleApi);
            return scan.result();
        }
    }

    /**
     * Mutable accumulator handed to the backend for one scan; it has no synchronization, so each
     * instance belongs to a single scanAll call.
     */
    static final class Scan {
        final List<GearworkWheelConstraintData> wheels = new ArrayList<>();
        private final EnumMap<SkipReason, Integer> skipCounts = new EnumMap<>(SkipReason.class);
        int leaseCount;
        private String firstException = "";

        Scan skip(SkipReason reason) {
            // A new reason starts at 1 and each repeat adds 1.
            skipCounts.merge(reason, 1, Integer::sum);
            return this;
        }

        void failure(SkipReason reason, Throwable failure) {
            skip(reason);
            // Only the first failure's text is kept; later failures only raise their reason's
            // count.
            if (!firstException.isEmpty()) return;
            String message = failure.getMessage();
            // Example: an IllegalStateException with message "a\r\nb" gives
            // "IllegalStateException: a b"; a null or blank message leaves only the simple class
            // name.
            firstException = failure.getClass().getSimpleName() + (
                    message == null || message.isBlank() ? "" : ": " + message.replaceAll("[\\r\\n]+", " ")
            );
            // Caps the text at 240 characters, so a long message is cut mid-word with no marker.
            if (firstException.length() > 240) firstException = firstException.substring(0, 240);
        }

        private ScanResult result() {
            return new ScanResult(wheels, leaseCount, skipCounts, firstException);
        }
    }

    /**
     * Operations the native implementation supplies; each public method guards its inputs and
     * catches failures around the matching call.
     */
    interface Backend {
        void scanAll(ServerLevel level, PhysicsBodyView body, Scan scan);

        Optional<GearworkSuspensionMount> readSuspensionMount(
                ServerLevel level,
                PhysicsBodyView body,
                BlockPos mountPos
        );

        double sumSupportWeights(ServerLevel level, BodyId body);

        boolean isDeployed(ServerLevel level, BlockPos mountPos);
    }

    public static Optional<GearworkWheelConstraintData> read(ServerLevel level, BlockPos mountPos) {
        // Unlike the body-based methods, this one starts from a position: it skips unloaded
        // chunks, then resolves the body occupying mountPos.
        if (!available() || level == null || mountPos == null || !level.hasChunkAt(mountPos)) return Optional.empty();
        return SynaxisPhysics.bodyAt(level, mountPos)
                .flatMap(bodyId -> SynaxisPhysics.runtime().read(bodyId))
                .flatMap(body -> readAll(level, body).stream()
                        .filter(data -> data.mountPos().equals(mountPos)).findFirst());
    }

    public static Optional<GearworkSuspensionMount> readSuspensionMount(
            ServerLevel level,
            PhysicsBodyView body,
            BlockPos mountPos
    ) {
        if (!available() || level == null || body == null || body.isEmpty() || body.bodyId().isGround()
                || !body.bodyId().dimension().equals(level.dimension())
                || mountPos == null || !level.hasChunkAt(mountPos)) {
            return Optional.empty();
        }
        try {
            return Holder.API.readSuspensionMount(level, body, mountPos);
        } catch (RuntimeException transientFailure) {
            return Optional.empty();
        } catch (LinkageError incompatibleApi) {
            disable(incompatibleApi);
            return Optional.empty();
        }
    }

    public static OptionalDouble readRollingRadius(ServerLevel level, PhysicsBodyView body, BlockPos mountPos) {
        GearworkSuspensionMount mount = readSuspensionMount(level, body, mountPos).orElse(null);
        // Empty whenever readSuspensionMount is empty, which covers bad input, the disabled state
        // and failures alike.
        return mount == null ? OptionalDouble.empty() : OptionalDouble.of(mount.rollingRadius());
    }

    /**
     * Returns 0.0 both for no support and for any rejected or failed call.
     */
    public static double sumSupportWeights(ServerLevel level, BodyId body) {
        if (!available() || level == null || body == null || body.isGround()
                || !body.dimension().equals(level.dimension())) {
            return 0.0;
        }
        try {
            return Holder.API.sumSupportWeights(level, body);
        } catch (RuntimeException transientFailure) {
            return 0.0;
        } catch (LinkageError incompatibleApi) {
            disable(incompatibleApi);
            return 0.0;
        }
    }

    private static void disable(Throwable incompatibleApi) {
        disabled = true;
        ControlEngineering.LOGGER.warn(
                "Gearwork landing gear API is incompatible with the loaded version; disabling it",
                incompatibleApi
        );
    }

    public static boolean isDeployed(ServerLevel level, BlockPos mountPos) {
        if (!available() || level == null || mountPos == null || !level.hasChunkAt(mountPos)) {
            return false;
        }
        try {
            return Holder.API.isDeployed(level, mountPos);
        } catch (RuntimeException transientFailure) {
            return false;
        } catch (LinkageError incompatibleApi) {
            disable(incompatibleApi);
            return false;
        }
    }

    private static final class Holder {
        /**
         * The holder idiom defers creating the native backend until the first read of API, which
         * always sits inside a try block; an error thrown while loading it is a LinkageError and
         * so disables the adapter.
         */
        private static final Backend API = new GearworkNativeWheelAdapter();
    }
}
