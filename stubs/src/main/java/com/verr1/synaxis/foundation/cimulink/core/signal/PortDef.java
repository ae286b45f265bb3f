// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.core.signal.PortDef: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.core.signal;

import java.util.Objects;

public record PortDef(String name, PortDirection direction, SignalType type, SignalValue defaultValue) {
    public PortDef {
        Objects.requireNonNull(name, "name");
        Objects.requireNonNull(direction, "direction");
        Objects.requireNonNull(type, "type");
        if (defaultValue != null && !type.accepts(defaultValue)) {
            throw new IllegalArgumentException("Default value does not match port type: " + name);
        }
    }

    public static PortDef input(String name, SignalType type) {
        return new PortDef(name, PortDirection.INPUT, type, null);
    }

    public static PortDef input(String name, SignalType type, SignalValue defaultValue) {
        return new PortDef(name, PortDirection.INPUT, type, defaultValue);
    }

    public static PortDef output(String name, SignalType type) {
        return new PortDef(name, PortDirection.OUTPUT, type, null);
    }
}
