/*
 * Gives client code the current Fire Control radar snapshot, and returns Snapshot.EMPTY when the
 * mod is absent, no level is loaded or the integration has been disabled. At most one read through
 * FireControlRadarSource happens per level and game tick, and later calls in the same tick get the
 * cached result. An API mismatch or a LinkageError disables the integration permanently. Other
 * runtime failures give an empty snapshot for that tick and are logged once.
 */
package com.prirazo.controlengineering.integration.firecontrol.client;

import com.prirazo.controlengineering.ControlEngineering;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

/** Optional adapter for Create: Fire Control's client-side radar cache. */
public final class StabilizedTurretRadarBridge {
    private static final String FIRE_CONTROL_MOD_ID = "create_fire_control";

    private static boolean integrationDisabled;
    private static boolean transientFailureLogged;
    private static ClientLevel cachedLevel;
    /**
     * Together with the null cachedLevel, this starting value makes sure the first call misses the
     * cache.
     */
    private static long cachedGameTime = Long.MIN_VALUE;
    private static Snapshot cachedSnapshot = Snapshot.EMPTY;

    private StabilizedTurretRadarBridge() {
    }

    public static Snapshot snapshot() {
        if (integrationDisabled || !ModList.get().isLoaded(FIRE_CONTROL_MOD_ID)) return Snapshot.EMPTY;
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            clearCache();
            return Snapshot.EMPTY;
        }
        long gameTime = level.getGameTime();
        // The level is compared by identity, so switching to a new ClientLevel misses the cache
        // even at the same game time. Two calls in tick 500 of one level read the radar only once.
        if (level == cachedLevel && gameTime == cachedGameTime) return cachedSnapshot;

        // The cache keys are set before the read, so a failed read is not retried within the same
        // tick and EMPTY is returned until gameTime advances.
        cachedLevel = level;
        cachedGameTime = gameTime;
        try {
            cachedSnapshot = FireControlRadarSource.snapshot();
        } catch (FireControlRadarSource.IncompatibleApiException | LinkageError error) {
            disableIntegration(error);
        } catch (RuntimeException error) {
            // Read failures fall back to an empty snapshot and are retried on a later tick.
            cachedSnapshot = Snapshot.EMPTY;
            // This flag is never reset, so only the first failure of this kind is ever logged.
            if (!transientFailureLogged) {
                transientFailureLogged = true;
                ControlEngineering.LOGGER.warn(
                        "Failed to read Create: Fire Control radar state; retrying next client tick",
                        error);
            }
        }
        return cachedSnapshot;
    }

    private static void disableIntegration(Throwable error) {
        integrationDisabled = true;
        cachedSnapshot = Snapshot.EMPTY;
        ControlEngineering.LOGGER.warn(
                "Create: Fire Control radar integration is incompatible with the loaded version; disabling it",
                error);
    }

    private static void clearCache() {
        cachedLevel = null;
        cachedGameTime = Long.MIN_VALUE;
        cachedSnapshot = Snapshot.EMPTY;
    }

    public record Snapshot(
            boolean active,
            boolean aircraftMode,
            double range,
            double aircraftHalfAngle,
            Vec3 origin,
            Vec3 forward,
            Vec3 up,
            UUID lockedTarget,
            UUID selectedTarget,
            List<Contact> contacts) {

        /**
         * Range 1.0 and half-angle 90.0 are the fallback values, and forward and up match the
         * defaults FireControlRadarSource uses for null vectors.
         */
        private static final Snapshot EMPTY = new Snapshot(
                false, false, 1.0, 90.0, Vec3.ZERO, new Vec3(0.0, 0.0, -1.0),
                new Vec3(0.0, 1.0, 0.0), null, null, List.of());
    }

    public record Contact(UUID id, Vec3 center) {
    }
}
