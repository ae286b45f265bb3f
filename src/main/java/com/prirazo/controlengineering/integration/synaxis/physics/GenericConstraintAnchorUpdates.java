/*
 * Keeps anchor changes for generic constraints: anchor B can be set at once with updateBImmediate,
 * while anchor A and B requests can be queued per constraint key and committed later by drain, one
 * dimension at a time. Each queued Update remembers the spec instance it was built against. Both
 * enqueue and drain drop an update once the runtime's current spec is no longer that exact
 * instance. Every runtime read and write happens while holding the monitor of the
 * ConstraintRuntime passed in. dirtyDimensions lets the next drain also report changes that
 * updateBImmediate already committed.
 */
package com.prirazo.controlengineering.integration.synaxis.physics;

import com.verr1.synaxis.foundation.physics.constraint.ConstraintKey;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintRuntimeBinding;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintStatus;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintUpdateResult;
import com.verr1.synaxis.foundation.physics.constraint.graph.ConstraintRuntime;
import com.verr1.synaxis.foundation.physics.constraint.spec.ConstraintSpec;
import com.verr1.synaxis.foundation.physics.constraint.spec.GenericConstraintSpec;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class GenericConstraintAnchorUpdates {
    /**
     * A null anchor means that side has nothing left to apply; expected is compared by identity
     * with the runtime's current spec, not by equality.
     */
    private record Update(GenericConstraintSpec expected, Vector3d anchorA, Vector3d anchorB) {
    }

    /**
     * Holds at most one merged update per constraint key, combining queued A and B requests.
     */
    private final Map<ConstraintKey, Update> pending = new ConcurrentHashMap<>();
    /**
     * Dimensions whose spec was rewritten by updateBImmediate; drain reports each one as changed
     * once and then removes it.
     */
    private final Set<ResourceKey<Level>> dirtyDimensions = ConcurrentHashMap.newKeySet();

    /**
     * Pushes anchor B into the active binding and commits a new spec in the same locked step; only
     * ACTIVE constraints with a generic spec are accepted.
     */
    public ConstraintUpdateResult updateBImmediate(
        ConstraintRuntime cache,
        ConstraintKey key,
        Vector3dc model
    ) {
        // Null or non-finite input is rejected before the lock is taken.
        if (key == null || model == null || !Double.isFinite(model.x()) || !Double.isFinite(model.y()) || !Double.isFinite(model.z())) {
            return ConstraintUpdateResult.INVALID_SPEC;
        }
        synchronized (cache) {
            ConstraintSpec current = cache.spec(key).orElse(null);
            if (!(current instanceof GenericConstraintSpec generic)) {
                return ConstraintUpdateResult.NOT_FOUND;
            }
            ConstraintStatus status = cache.status(key).orElse(ConstraintStatus.REMOVED);
            if (status != ConstraintStatus.ACTIVE) {
                return ConstraintUpdateResult.NOT_FOUND;
            }
            // A squared distance under 1e-18 (about 1e-9 units) counts as no change, but a queued
            // B is still dropped so a stale queued value cannot overwrite the current anchor
            // later.
            if (new Vector3d(generic.anchorB()).distanceSquared(model) < 1.0e-18D) {
                supersedePendingB(key, generic, generic);
                return ConstraintUpdateResult.APPLIED;
            }
            ConstraintRuntimeBinding binding = cache.activeBinding(key, true).orElse(null);
            // If the binding is missing or refuses the anchor, nothing is written and the spec
            // stays as it was.
            if (!(binding instanceof GenericConstraintAnchorBinding anchor)
                || !anchor.controlEngineering$setAnchorB(model, generic.frameB())) {
                return ConstraintUpdateResult.INVALID_PHASE;
            }
            GenericConstraintSpec updated = new GenericConstraintSpec(
                generic.bodyA(),
                generic.bodyB(),
                generic.anchorA(),
                model,
                generic.frameA(),
                generic.frameB(),
                generic.lockedAxes()
            );
            // The spec is written before superseding, so a still-queued anchor A is rebased onto
            // this new instance and passes drain's identity check.
            cache.updateSpec(key, updated);
            supersedePendingB(key, generic, updated);
            // Makes the next drain for this dimension return true even if nothing is queued there.
            dirtyDimensions.add(key.owner().dimension());
            return ConstraintUpdateResult.APPLIED;
        }
    }

    public ConstraintUpdateResult enqueue(
        ConstraintRuntime cache,
        ConstraintKey key,
        Vector3dc model
    ) {
        return enqueue(cache, key, model, true);
    }

    public ConstraintUpdateResult enqueueB(
        ConstraintRuntime cache,
        ConstraintKey key,
        Vector3dc model
    ) {
        return enqueue(cache, key, model, false);
    }

    /**
     * Merges one side's anchor into any queued update for the key. Unlike updateBImmediate, it
     * also accepts PENDING constraints, and it reports a non-generic spec as INVALID_SPEC rather
     * than NOT_FOUND.
     */
    private ConstraintUpdateResult enqueue(
        ConstraintRuntime cache,
        ConstraintKey key,
        Vector3dc model,
        boolean solveForA
    ) {
        if (key == null || model == null || !Double.isFinite(model.x()) || !Double.isFinite(model.y()) || !Double.isFinite(model.z())) {
            return ConstraintUpdateResult.INVALID_SPEC;
        }
        synchronized (cache) {
            ConstraintSpec current = cache.spec(key).orElse(null);
            if (current == null) {
                return ConstraintUpdateResult.NOT_FOUND;
            }
            if (!(current instanceof GenericConstraintSpec generic)) {
                return ConstraintUpdateResult.INVALID_SPEC;
            }
            ConstraintStatus status = cache.status(key).orElse(ConstraintStatus.REMOVED);
            if (status != ConstraintStatus.ACTIVE && status != ConstraintStatus.PENDING) {
                return ConstraintUpdateResult.NOT_FOUND;
            }
            Update previous = pending.get(key);
            // An update built against another spec instance is stale, so both of its queued
            // anchors are dropped.
            if (previous != null && previous.expected != generic) {
                previous = null;
            }
            Vector3d anchorA = previous == null ? null : previous.anchorA;
            Vector3d anchorB = previous == null ? null : previous.anchorB;
            // Tolerance here is 1e-12 squared, about 1e-6 units. Asking for the anchor the spec
            // already has clears that side. For example, enqueueing the current B while A is
            // queued leaves only A.
            boolean unchanged = new Vector3d(solveForA ? generic.anchorA() : generic.anchorB())
                .distanceSquared(model) < 1.0e-12D;
            Vector3d requested = unchanged ? null : new Vector3d(model);
            if (solveForA) {
                anchorA = requested;
            } else {
                anchorB = requested;
            }
            // With neither side left, the entry is removed entirely.
            if (anchorA == null && anchorB == null) {
                pending.remove(key);
            } else {
                pending.put(key, new Update(generic, anchorA, anchorB));
            }
            return unchanged ? ConstraintUpdateResult.APPLIED : ConstraintUpdateResult.QUEUED;
        }
    }

    /**
     * Applies the queued updates for one dimension. Returns true if any spec was rewritten here or
     * updateBImmediate had marked the dimension.
     */
    public boolean drain(ConstraintRuntime cache, ResourceKey<Level> dimension) {
        boolean changed = dirtyDimensions.remove(dimension);
        for (var entry : pending.entrySet()) {
            ConstraintKey key = entry.getKey();
            Update update = entry.getValue();
            if (!key.owner().dimension().equals(dimension)) {
                continue;
            }
            synchronized (cache) {
                // remove(key, update) succeeds only if the entry is still this exact update, so a
                // concurrent replacement is left for a later pass; an update whose spec has
                // changed is removed and dropped.
                if (!pending.remove(key, update) || cache.spec(key).orElse(null) != update.expected) {
                    continue;
                }
                ConstraintStatus status = cache.status(key).orElse(ConstraintStatus.REMOVED);
                boolean aFinished = update.anchorA == null;
                boolean bFinished = update.anchorB == null;
                if (status == ConstraintStatus.ACTIVE) {
                    ConstraintRuntimeBinding binding = cache.activeBinding(key, true).orElse(null);
                    // No anchor binding is available yet, so the update is put back unchanged and
                    // retried on the next drain.
                    if (!(binding instanceof GenericConstraintAnchorBinding anchor)) {
                        pending.put(key, update);
                        continue;
                    }
                    if (!aFinished) {
                        // A false return leaves that side unfinished, so it is queued again below.
                        aFinished = anchor.controlEngineering$setAnchorA(update.anchorA, update.expected.frameA());
                    }
                    if (!bFinished) {
                        bFinished = anchor.controlEngineering$setAnchorB(update.anchorB, update.expected.frameB());
                    }
                } else if (status == ConstraintStatus.PENDING) {
                    // A PENDING constraint has no live binding, so the anchors go straight into
                    // the spec.
                    aFinished = true;
                    bFinished = true;
                } else {
                    // For any other status the update has already been removed and is simply
                    // discarded.
                    continue;
                }
                GenericConstraintSpec expected = update.expected;
                boolean updateA = aFinished && update.anchorA != null;
                boolean updateB = bFinished && update.anchorB != null;
                GenericConstraintSpec latest = expected;
                if (updateA || updateB) {
                    latest = new GenericConstraintSpec(
                        expected.bodyA(),
                        expected.bodyB(),
                        updateA ? update.anchorA : expected.anchorA(),
                        updateB ? update.anchorB : expected.anchorB(),
                        expected.frameA(),
                        expected.frameB(),
                        expected.lockedAxes()
                    );
                    // The written spec becomes the expected value of any remaining update, so the
                    // next identity check matches it.
                    cache.updateSpec(key, latest);
                    changed = true;
                }
                if (!aFinished || !bFinished) {
                    // Only the sides the binding refused stay queued.
                    pending.put(key, new Update(
                        latest,
                        aFinished ? null : update.anchorA,
                        bFinished ? null : update.anchorB
                    ));
                }
            }
        }
        return changed;
    }

    /**
     * Drops a queued anchor B for the key and rebases a queued anchor A onto committed. The entry
     * is removed if it has no A or was built against another spec.
     */
    private void supersedePendingB(
        ConstraintKey key,
        GenericConstraintSpec expected,
        GenericConstraintSpec committed
    ) {
        pending.computeIfPresent(
            key,
            (unused, update) -> update.expected == expected && update.anchorA != null
                ? new Update(committed, update.anchorA, null)
                : null
        );
    }

    public void discard(ConstraintRuntime cache, ConstraintKey key) {
        if (key == null) {
            return;
        }
        // Locking on the cache keeps this removal from landing in the middle of enqueue or drain.
        synchronized (cache) {
            pending.remove(key);
        }
    }

    /**
     * Clears both collections without taking any runtime lock.
     */
    public void clear() {
        pending.clear();
        dirtyDimensions.clear();
    }
}
