// Stand-in for Synaxis's com.verr1.synaxis.foundation.config.SynaxisServerConfig: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.config;

public final class SynaxisServerConfig {
    private static volatile LuaExecutionMode defaultExecutionMode = LuaExecutionMode.ASYNC;

    private SynaxisServerConfig() {
    }

    public static LuaExecutionMode defaultExecutionMode() {
        return defaultExecutionMode;
    }

    public static void setDefaultExecutionMode(LuaExecutionMode mode) {
        defaultExecutionMode = mode;
    }

    public enum LuaExecutionMode {
        ASYNC,
        SYNC
    }
}
