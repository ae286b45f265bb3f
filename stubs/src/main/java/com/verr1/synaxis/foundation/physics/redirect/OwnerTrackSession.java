// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.redirect.OwnerTrackSession: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.redirect;

public interface OwnerTrackSession extends AutoCloseable {
    Object owner();

    boolean open();

    @Override
    void close();
}
