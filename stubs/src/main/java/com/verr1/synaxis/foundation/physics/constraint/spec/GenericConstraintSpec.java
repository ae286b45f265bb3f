// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.spec.GenericConstraintSpec: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint.spec;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintAxis;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKind;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** Six-axis joint: anchors in each body's model space, frames as rotations, locked axes in frame A. */
public record GenericConstraintSpec(
        BodyId bodyA,
        BodyId bodyB,
        Vector3dc anchorA,
        Vector3dc anchorB,
        Quaterniondc frameA,
        Quaterniondc frameB,
        Set<ConstraintAxis> lockedAxes
) implements ConstraintSpec {
    public GenericConstraintSpec {
        Objects.requireNonNull(bodyA, "bodyA");
        Objects.requireNonNull(bodyB, "bodyB");
        anchorA = new Vector3d(anchorA);
        anchorB = new Vector3d(anchorB);
        frameA = new Quaterniond(frameA);
        frameB = new Quaterniond(frameB);
        lockedAxes = lockedAxes.isEmpty() ? Set.of() : Set.copyOf(EnumSet.copyOf(lockedAxes));
    }

    @Override
    public ConstraintKind kind() {
        return ConstraintKind.GENERIC;
    }
}
