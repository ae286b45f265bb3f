// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitWarmVmState: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.lua;

import java.util.HashMap;
import java.util.Map;

public final class LuacuitWarmVmState {
    private final Map<String, Object> globals = new HashMap<>();

    public Map<String, Object> globals() {
        return globals;
    }
}
