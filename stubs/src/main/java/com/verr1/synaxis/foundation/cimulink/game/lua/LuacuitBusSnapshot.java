// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitBusSnapshot: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.lua;

public class LuacuitBusSnapshot {
    public static class BusPortRef {
    }
}
