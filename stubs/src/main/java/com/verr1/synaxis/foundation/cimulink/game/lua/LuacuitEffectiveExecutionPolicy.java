// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitEffectiveExecutionPolicy: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.lua;

import com.verr1.synaxis.foundation.config.SynaxisServerConfig;

public record LuacuitEffectiveExecutionPolicy(SynaxisServerConfig.LuaExecutionMode mode, LuacuitTrustLevel trust,
                                              long minIntervalNanos, long wallClockBudgetNanos) {
}
