// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitExecutionResult: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.lua;

import java.util.Optional;

public record LuacuitExecutionResult(LuacuitExecutionStatus status, Optional<LuacuitOutputFrame> output, String message) {
    public static LuacuitExecutionResult failed(String message) {
        return new LuacuitExecutionResult(LuacuitExecutionStatus.FAILED, Optional.empty(), message);
    }
}
