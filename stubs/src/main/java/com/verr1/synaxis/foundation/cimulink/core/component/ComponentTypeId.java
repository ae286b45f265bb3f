// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.core.component.ComponentTypeId: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.core.component;

import java.util.Objects;

public record ComponentTypeId(String value) {
    public ComponentTypeId {
        Objects.requireNonNull(value, "value");
        if (value.isBlank()) {
            throw new IllegalArgumentException("Component type id must not be blank");
        }
    }

    public static ComponentTypeId of(String value) {
        return new ComponentTypeId(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
