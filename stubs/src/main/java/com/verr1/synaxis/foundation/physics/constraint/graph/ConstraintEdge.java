// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.graph.ConstraintEdge: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint.graph;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKey;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKind;

import java.util.Optional;

public record ConstraintEdge(ConstraintKey key, ConstraintKind kind, BodyId bodyA, BodyId bodyB, boolean active) {
    public Optional<BodyId> other(BodyId body) {
        if (body.equals(bodyA)) {
            return Optional.of(bodyB);
        }
        return body.equals(bodyB) ? Optional.of(bodyA) : Optional.empty();
    }
}
