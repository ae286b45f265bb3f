// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitExecutionStatus: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.lua;

public enum LuacuitExecutionStatus {
    IDLE,
    RUNNING,
    COMPLETED,
    FAILED,
    CANCELLED,
    DISABLED
}
