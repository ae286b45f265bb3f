// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.tracking.BodyBoundEntity: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.tracking;

import com.verr1.synaxis.foundation.physics.BodyId;

import java.util.Optional;

public interface BodyBoundEntity {
    Optional<BodyId> trackingBody();
}
