// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitApiProfile: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.lua;

public enum LuacuitApiProfile {
    CIRCUIT,
    BUS
}
