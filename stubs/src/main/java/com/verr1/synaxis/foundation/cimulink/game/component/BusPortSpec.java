// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.component.BusPortSpec: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.component;

import com.verr1.synaxis.foundation.cimulink.core.signal.PortDirection;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalType;

import java.util.Objects;

public record BusPortSpec(String deviceName, String plantPortName, SignalType signalType) {
    public BusPortSpec {
        Objects.requireNonNull(deviceName, "deviceName");
        Objects.requireNonNull(plantPortName, "plantPortName");
        Objects.requireNonNull(signalType, "signalType");
    }

    public String humanName() {
        return deviceName + ":" + plantPortName;
    }

    public String wireName(PortDirection direction) {
        return (direction == PortDirection.INPUT ? "in_" : "out_") + deviceName + "_" + plantPortName;
    }
}
