/*
 * Lets outside code take over suspension compression for a single wheel mount. Each block entity
 * owns one Slot reached through GearworkSuspensionOverrideAccess, and a Slot holds at most one
 * Lease at a time. ACTIVE is a process-wide index keyed by body and mount position, so a given
 * body and mount can have only one live lease across all slots. A Lease overrides native behaviour
 * only while it is both active and simulating: compressionOr then returns the lease's compression,
 * and suppressesNativeSolve returns true. Closing a lease clears both flags and removes it from
 * ACTIVE and from its slot. All leases are closed when the server stops.
 */
package com.prirazo.controlengineering.integration.gearwork.synaxis.physics;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;
import com.verr1.synaxis.foundation.physics.WorldBlockPos;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

@EventBusSubscriber(modid = "control_engineering")
public final class GearworkSuspensionOverrides {
    private record WheelKey(BodyId body, BlockPos mount) {
        private WheelKey { mount = mount.immutable(); }
    }

    private static final ConcurrentMap<WheelKey, Lease> ACTIVE = new ConcurrentHashMap<>();

    private GearworkSuspensionOverrides() {}

    public static Optional<Lease> claim(ServerLevel level, BlockPos mount, double restTravel, double initialCompression) {
        // Claiming only works for a loaded chunk whose block entity implements the access bridge
        // and that sits on a physics body.
        if (!GearworkWheelAdapter.available() || level == null || mount == null
            || !level.hasChunkAt(mount)) return Optional.empty();
        BlockEntity entity = level.getBlockEntity(mount);
        if (entity == null || entity.isRemoved()
            || !(entity instanceof GearworkSuspensionOverrideAccess bridge)) return Optional.empty();
        return SynaxisPhysics.bodyAt(level, mount)
            .flatMap(body -> bridge.controlEngineering$suspensionOverrideSlot()
                .claim(body, mount, restTravel, initialCompression));
    }

    public static boolean suppressesNativeSolve(BodyId body, WorldBlockPos mount) {
        // The mount position alone cannot tell dimensions apart, so a body in another dimension
        // never matches.
        if (body == null || mount == null || !body.dimension().equals(mount.dimension())) return false;
        Lease lease = ACTIVE.get(new WheelKey(body, mount.pos()));
        return lease != null && lease.active() && lease.simulating();
    }

    public static boolean claimed(BodyId body, BlockPos mount) {
        if (body == null || mount == null) return false;
        Lease lease = ACTIVE.get(new WheelKey(body, mount));
        return lease != null && lease.active();
    }

    public static void clearAll() {
        // Iterates over a copy, because each close removes its own entry from ACTIVE.
        for (Lease lease : List.copyOf(ACTIVE.values())) lease.close();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        clearAll();
    }

    public static final class Slot {
        /**
         * Volatile so that compressionOr can read it without taking the slot lock.
         */
        private volatile Lease current;

        public synchronized Optional<Lease> claim(BodyId body, BlockPos mount, double restTravel, double initialCompression) {
            // Rejects ground bodies, a slot that already holds a lease, and rest travel that is
            // negative or non-finite.
            if (body == null || body.isGround() || mount == null || current != null
                || !Double.isFinite(restTravel) || restTravel < 0.0 || !Double.isFinite(initialCompression)) {
                return Optional.empty();
            }
            Lease lease = new Lease(this, new WheelKey(body, mount), restTravel, initialCompression);
            // If another slot already holds this body and mount, the new lease is discarded
            // without being stored.
            if (ACTIVE.putIfAbsent(lease.key, lease) != null) return Optional.empty();
            current = lease;
            return Optional.of(lease);
        }

        /**
         * The lease is read once into a local, so a concurrent release cannot change it between
         * the checks and the read.
         */
        public double compressionOr(double nativeCompression) {
            Lease lease = current;
            return lease != null && lease.active() && lease.simulating()
                ? lease.compression()
                : nativeCompression;
        }

        public synchronized void clear() {
            if (current != null) release(current);
        }

        private synchronized void release(Lease lease) {
            lease.active = false;
            lease.simulating = false;
            // The two-argument remove only deletes the entry if it still maps to this lease, so a
            // newer lease under the same key is left in place.
            ACTIVE.remove(lease.key, lease);
            if (current == lease) current = null;
        }
    }

    public static final class Lease implements AutoCloseable {
        private final Slot slot;
        private final WheelKey key;
        private final double restTravel;
        /**
         * A lease starts active but not simulating, so it does not override anything until
         * setSimulating(true) is called.
         */
        private volatile boolean active = true;
        private volatile boolean simulating;
        private volatile double compression;

        private Lease(Slot slot, WheelKey key, double restTravel, double compression) {
            this.slot = slot;
            this.key = key;
            this.restTravel = restTravel;
            // Compression is kept within [0, restTravel]. With a rest travel of 0.5, an input of
            // 0.8 is stored as 0.5 and an input of -0.1 as 0.
            this.compression = Math.clamp(compression, 0.0, restTravel);
        }

        public boolean active() {
            return active;
        }

        public boolean simulating() {
            return simulating;
        }

        public double compression() {
            return compression;
        }

        public boolean setSimulating(boolean value) {
            if (!active) return false;
            simulating = value;
            // Active is read again after the write, so a release that races with this call is
            // reported as false.
            return active;
        }

        public boolean updateCompression(double value) {
            // Non-finite values are ignored and leave the previous compression in place.
            if (!active || !Double.isFinite(value)) return false;
            compression = Math.clamp(value, 0.0, restTravel);
            return active;
        }

        @Override
        public void close() {
            // Delegates to the slot so the flags, ACTIVE and the slot's current lease are all
            // cleared under the slot lock.
            slot.release(this);
        }
    }
}
