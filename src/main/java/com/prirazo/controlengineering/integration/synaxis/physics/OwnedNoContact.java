/*
 * Disables contact between two bodies in one server level while this instance holds the pair.
 * acquire creates the pair, and close removes it only if acquire did so.
 */
package com.prirazo.controlengineering.integration.synaxis.physics;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;
import com.verr1.synaxis.foundation.physics.nocontact.NoContactAccess;
import com.verr1.synaxis.foundation.physics.nocontact.NoContactUpdateResult;

import java.util.Objects;

import net.minecraft.server.level.ServerLevel;

/** Acquires and releases exactly one no-contact pair. */
public final class OwnedNoContact implements AutoCloseable {
    /**
     * The access is fetched once, when the object is created.
     */
    private final NoContactAccess access = SynaxisPhysics.noContacts();
    private final ServerLevel level;
    private final BodyId first;
    private final BodyId second;
    private boolean owned;

    public OwnedNoContact(ServerLevel level, BodyId first, BodyId second) {
        this.level = Objects.requireNonNull(level);
        this.first = Objects.requireNonNull(first);
        this.second = Objects.requireNonNull(second);
    }

    public NoContactUpdateResult acquire() {
        // A pair that already exists, whether made here or elsewhere, is not claimed, so close
        // never removes a pair this instance did not create.
        if (owned || access.exists(level, first, second)) {
            return NoContactUpdateResult.ALREADY_EXISTS;
        }
        NoContactUpdateResult result = access.put(level, first, second);
        // A queued put also counts as owned.
        owned = result == NoContactUpdateResult.CREATED || result == NoContactUpdateResult.QUEUED;
        return result;
    }

    public boolean owned() {
        return owned;
    }

    @Override
    public void close() {
        if (!owned) {
            return;
        }
        NoContactUpdateResult result = access.remove(level, first, second);
        // A failed removal leaves owned set, so close can be called again.
        if (!result.success()) {
            throw new IllegalStateException("Cannot release no-contact pair: " + result);
        }
        owned = false;
    }
}
