// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.nocontact.NoContactAccess: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.nocontact;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;

/** Unordered body pairs whose collisions are ignored. */
public final class NoContactAccess {
    private record Pair(BodyId first, BodyId second) {
        static Pair of(BodyId a, BodyId b) {
            return Long.compare(a.id(), b.id()) <= 0 ? new Pair(a, b) : new Pair(b, a);
        }
    }

    private final Set<Pair> pairs = new HashSet<>();

    public synchronized boolean exists(ServerLevel level, BodyId first, BodyId second) {
        return pairs.contains(Pair.of(first, second));
    }

    public synchronized NoContactUpdateResult put(ServerLevel level, BodyId first, BodyId second) {
        if (first.equals(second) || !first.dimension().equals(level.dimension())
                || !second.dimension().equals(level.dimension())
                || !SynaxisPhysics.isLive(first) || !SynaxisPhysics.isLive(second)) {
            return NoContactUpdateResult.INVALID_BODIES;
        }
        return pairs.add(Pair.of(first, second)) ? NoContactUpdateResult.CREATED : NoContactUpdateResult.ALREADY_EXISTS;
    }

    public synchronized NoContactUpdateResult remove(ServerLevel level, BodyId first, BodyId second) {
        return pairs.remove(Pair.of(first, second)) ? NoContactUpdateResult.REMOVED : NoContactUpdateResult.NOT_FOUND;
    }

    /** Drops every pair of a removed body. */
    public synchronized void clear(BodyId body) {
        pairs.removeIf(pair -> pair.first().equals(body) || pair.second().equals(body));
    }
}
