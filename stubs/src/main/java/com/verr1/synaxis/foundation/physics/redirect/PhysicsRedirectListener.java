// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.redirect.PhysicsRedirectListener: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.redirect;

import com.verr1.synaxis.foundation.physics.BodyId;

/** Told when what an owner tracked on one body now lives on another. */
@FunctionalInterface
public interface PhysicsRedirectListener {
    void onRedirect(BodyId from, BodyId to);
}
