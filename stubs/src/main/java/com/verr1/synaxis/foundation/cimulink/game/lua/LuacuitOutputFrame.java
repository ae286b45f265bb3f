// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitOutputFrame: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.lua;

import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.List;
import java.util.Map;

public record LuacuitOutputFrame(Map<String, SignalValue> outputs, List<BusWrite> busWrites) {
    public LuacuitOutputFrame {
        outputs = Map.copyOf(outputs);
        busWrites = List.copyOf(busWrites);
    }

    public record BusWrite(String deviceName, String portName, SignalValue value) {
    }
}
