// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitBusSnapshot: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.lua;

import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public record LuacuitBusSnapshot(Map<BusPortRef, SignalValue> values) {
    public LuacuitBusSnapshot {
        values = Map.copyOf(values);
    }

    public static Builder builder() {
        return new Builder();
    }

    public Optional<SignalValue> value(String deviceName, String portName) {
        return Optional.ofNullable(values.get(BusPortRef.of(deviceName, portName)));
    }

    public record BusPortRef(String deviceName, String portName) {
        public BusPortRef {
            Objects.requireNonNull(deviceName, "deviceName");
            Objects.requireNonNull(portName, "portName");
        }

        public static BusPortRef of(String deviceName, String portName) {
            return new BusPortRef(deviceName, portName);
        }
    }

    public static final class Builder {
        private final Map<BusPortRef, SignalValue> values = new LinkedHashMap<>();

        public Builder put(String deviceName, String portName, SignalValue value) {
            values.put(BusPortRef.of(deviceName, portName), Objects.requireNonNull(value, "value"));
            return this;
        }

        public LuacuitBusSnapshot build() {
            return new LuacuitBusSnapshot(values);
        }
    }
}
