// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.component.BusMemory: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.component;

import com.verr1.synaxis.foundation.cimulink.core.component.ComponentMemory;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class BusMemory implements ComponentMemory {
    private final Map<BusPortSpec, SignalValue> lastWritten = new HashMap<>();

    public Optional<SignalValue> lastWritten(BusPortSpec spec) {
        return Optional.ofNullable(lastWritten.get(spec));
    }

    public void recordWritten(BusPortSpec spec, SignalValue value) {
        lastWritten.put(spec, value);
    }
}
