// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitInputFrame: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.lua;

import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.Map;

public record LuacuitInputFrame(LuacuitApiProfile apiProfile, long tick, Map<String, SignalValue> inputs, LuacuitBusSnapshot bus) {
    public LuacuitInputFrame {
        inputs = Map.copyOf(inputs);
    }
}
