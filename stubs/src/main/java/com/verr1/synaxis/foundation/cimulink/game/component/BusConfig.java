// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.component.BusConfig: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.component;

import com.verr1.synaxis.foundation.cimulink.core.component.ComponentConfig;

import java.util.List;

public record BusConfig(BusScope scope, List<BusPortSpec> enabledInputs) implements ComponentConfig {
    public BusConfig {
        enabledInputs = List.copyOf(enabledInputs);
    }
}
