// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.core.component.ComponentSchema: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.core.component;

import com.verr1.synaxis.foundation.cimulink.core.signal.PortDef;

import java.util.List;
import java.util.Optional;

public record ComponentSchema(List<PortDef> inputs, List<PortDef> outputs) {
    public ComponentSchema {
        inputs = List.copyOf(inputs);
        outputs = List.copyOf(outputs);
    }

    public static ComponentSchema of(List<PortDef> inputs, List<PortDef> outputs) {
        return new ComponentSchema(inputs, outputs);
    }

    public boolean hasInput(String name) {
        return find(inputs, name).isPresent();
    }

    public boolean hasOutput(String name) {
        return find(outputs, name).isPresent();
    }

    public PortDef input(String name) {
        return find(inputs, name).orElseThrow(() -> new IllegalArgumentException("Unknown input port: " + name));
    }

    public PortDef output(String name) {
        return find(outputs, name).orElseThrow(() -> new IllegalArgumentException("Unknown output port: " + name));
    }

    private static Optional<PortDef> find(List<PortDef> ports, String name) {
        return ports.stream().filter(port -> port.name().equals(name)).findFirst();
    }
}
