/*
 * Retries removal of physics constraints until the spec under each key is no longer the one
 * recorded when it was scheduled, then runs any waiting callbacks. Each server level's post-tick
 * retries the entries whose key owner lives in that dimension, calling remove and rechecking the
 * spec, so an entry stays queued across ticks while its constraint persists. schedulePair attaches
 * one callback to two keys and fires it only after both resolve. On server stop every entry is
 * dropped and its callbacks run.
 */
package com.prirazo.controlengineering.integration.synaxis.physics;

import com.verr1.synaxis.foundation.physics.constraint.ConstraintAccess;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKey;
import com.verr1.synaxis.foundation.physics.constraint.spec.ConstraintSpec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "control_engineering")
public final class CatapultDeferredCleanup {
    /**
     * Static, so entries survive across levels until they resolve or the server stops.
     */
    private static final Queue PENDING = new Queue();

    private CatapultDeferredCleanup() {
    }

    public static void schedule(ConstraintAccess access, ConstraintKey key) {
        PENDING.schedule(access, key);
    }

    public static void schedulePair(
            ConstraintAccess access,
            ConstraintKey guideKey,
            ConstraintKey latchKey,
            Runnable onComplete) {
        PENDING.schedulePair(access, guideKey, latchKey, onComplete);
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (event.getLevel() instanceof ServerLevel level) {
            PENDING.retry(level.dimension());
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        PENDING.clear();
    }

    public static final class Queue {
        /**
         * One outstanding removal: the access and key to retry, the spec instance seen when
         * scheduled, and the callbacks awaiting resolution.
         */
        private static final class Pending {
            private final ConstraintAccess access;
            private final ConstraintKey key;
            private final ConstraintSpec spec;
            private final List<Runnable> completions = new ArrayList<>();

            private Pending(ConstraintAccess access, ConstraintKey key, ConstraintSpec spec) {
                this.access = access;
                this.key = key;
                this.spec = spec;
            }

            private void resolve() {
                // Copies and clears first so each callback runs at most once, even if resolve is
                // reached again.
                List<Runnable> actions = List.copyOf(completions);
                completions.clear();
                runAll(actions);
            }
        }

        /**
         * Counts two calls, one per key of a pair, and runs the action on the second only; further
         * calls do nothing.
         */
        private static final class PairCompletion implements Runnable {
            private final Runnable action;
            private int remaining = 2;

            private PairCompletion(Runnable action) {
                this.action = action;
            }

            @Override
            public void run() {
                if (remaining > 0 && --remaining == 0) {
                    action.run();
                }
            }
        }

        /**
         * Insertion order decides retry order; replacing an entry keeps the key's original
         * position.
         */
        private final Map<ConstraintKey, Pending> pending = new LinkedHashMap<>();

        public synchronized void schedule(ConstraintAccess access, ConstraintKey key) {
            schedule(access, key, null);
        }

        /**
         * Shares one completion between two independently queued keys.
         */
        public synchronized void schedulePair(
                ConstraintAccess access,
                ConstraintKey guideKey,
                ConstraintKey latchKey,
                Runnable onComplete) {
            Objects.requireNonNull(access, "access");
            Objects.requireNonNull(guideKey, "guideKey");
            Objects.requireNonNull(latchKey, "latchKey");
            Objects.requireNonNull(onComplete, "onComplete");
            if (guideKey.equals(latchKey)) {
                throw new IllegalArgumentException("Distinct guide and latch keys required");
            }
            PairCompletion completion = new PairCompletion(onComplete);
            schedule(access, guideKey, completion);
            schedule(access, latchKey, completion);
        }

        private void schedule(ConstraintAccess access, ConstraintKey key, Runnable onResolved) {
            Objects.requireNonNull(access, "access");
            Objects.requireNonNull(key, "key");
            // No spec means nothing is left to remove: any old entry resolves and the new callback
            // runs at once.
            ConstraintSpec spec = access.spec(key).orElse(null);
            Pending previous = pending.get(key);
            if (spec == null) {
                if (previous != null) {
                    discard(previous);
                }
                if (onResolved != null) {
                    onResolved.run();
                }
                return;
            }
            // Access and spec are compared by identity. A new instance under the key replaces the
            // entry and resolves the old one, while the same instance just adds the callback; e.g.
            // scheduling K twice unchanged keeps one entry with two callbacks.
            if (previous == null || previous.access != access || previous.spec != spec) {
                Pending next = new Pending(access, key, spec);
                if (onResolved != null) {
                    next.completions.add(onResolved);
                }
                pending.put(key, next);
                if (previous != null) {
                    previous.resolve();
                }
            } else if (onResolved != null) {
                previous.completions.add(onResolved);
            }
        }

        public synchronized void retry(ResourceKey<Level> dimension) {
            Objects.requireNonNull(dimension, "dimension");
            // Iterates a copy because discard changes the map; the identity check skips entries
            // replaced or removed during this pass.
            for (Pending request : new ArrayList<>(pending.values())) {
                if (pending.get(request.key) != request || !request.key.owner().dimension().equals(dimension)) {
                    continue;
                }
                // A spec that changed or vanished is no longer the recorded constraint, so the
                // entry resolves without a removal.
                if (request.access.spec(request.key).orElse(null) != request.spec) {
                    discard(request);
                    continue;
                }
                // The result is ignored; rereading the spec decides success, and an entry whose
                // spec is still there stays for the next tick.
                request.access.remove(request.key);
                if (request.access.spec(request.key).orElse(null) != request.spec) {
                    discard(request);
                }
            }
        }

        private void discard(Pending request) {
            // Removes the map entry only if it is still this request, so a newer entry under the
            // same key survives.
            if (pending.get(request.key) == request) {
                pending.remove(request.key);
            }
            request.resolve();
        }

        public synchronized void clear() {
            List<Pending> requests = new ArrayList<>(pending.values());
            pending.clear();
            runAll(requests.stream().map(request -> (Runnable) request::resolve).toList());
        }

        private static void runAll(List<Runnable> actions) {
            // Every action runs even if earlier ones throw; the first RuntimeException is rethrown
            // afterwards with later distinct ones suppressed onto it.
            RuntimeException failure = null;
            for (Runnable action : actions) {
                try {
                    action.run();
                } catch (RuntimeException thrown) {
                    if (failure == null) {
                        failure = thrown;
                    } else if (failure != thrown) {
                        failure.addSuppressed(thrown);
                    }
                }
            }
            if (failure != null) {
                throw failure;
            }
        }

        public synchronized int size() {
            return pending.size();
        }
    }
}
