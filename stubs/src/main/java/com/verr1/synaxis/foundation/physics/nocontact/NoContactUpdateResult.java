// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.nocontact.NoContactUpdateResult: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.nocontact;

public enum NoContactUpdateResult {
    CREATED,
    QUEUED,
    REMOVED,
    ALREADY_EXISTS,
    NOT_FOUND,
    INVALID_BODIES;

    public boolean success() {
        return this == CREATED || this == QUEUED || this == REMOVED;
    }
}
