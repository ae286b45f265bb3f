// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitBudget: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.lua;

public record LuacuitBudget(long maxSourceBytes, long maxWallClockMillis, long maxInstructions) {
    public LuacuitBudget {
        if (maxSourceBytes <= 0 || maxWallClockMillis <= 0 || maxInstructions <= 0) {
            throw new IllegalArgumentException("Luacuit budget values must be positive");
        }
    }
}
