// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.ConstraintConfiguration: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint;

import java.util.EnumMap;
import java.util.Map;

public record ConstraintConfiguration(Map<ConstraintAxis, AxisLimit> genericLimits) {
    public static final ConstraintConfiguration EMPTY = new ConstraintConfiguration(Map.of());

    public ConstraintConfiguration {
        genericLimits = Map.copyOf(genericLimits);
    }

    public boolean isEmpty() {
        return genericLimits.isEmpty();
    }

    public ConstraintConfiguration withGenericLimit(ConstraintAxis axis, double min, double max) {
        EnumMap<ConstraintAxis, AxisLimit> limits = new EnumMap<>(ConstraintAxis.class);
        limits.putAll(genericLimits);
        limits.put(axis, new AxisLimit(min, max));
        return new ConstraintConfiguration(limits);
    }

    public record AxisLimit(double min, double max) {
        public AxisLimit {
            if (!(min <= max)) {
                throw new IllegalArgumentException("Invalid axis limit [" + min + ", " + max + "]");
            }
        }
    }
}
