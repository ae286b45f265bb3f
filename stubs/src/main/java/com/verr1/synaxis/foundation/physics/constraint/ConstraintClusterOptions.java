// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.ConstraintClusterOptions: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint;

import java.util.Set;

/** Which constraint kinds a cluster walk does not follow. */
public record ConstraintClusterOptions(Set<ConstraintKind> ignoredKinds) {
    public ConstraintClusterOptions {
        ignoredKinds = Set.copyOf(ignoredKinds);
    }

    /** No-contact pairs only suppress collision, so they do not join a cluster. */
    public static ConstraintClusterOptions controlCraftDefault() {
        return new ConstraintClusterOptions(Set.of(ConstraintKind.NO_CONTACT));
    }
}
