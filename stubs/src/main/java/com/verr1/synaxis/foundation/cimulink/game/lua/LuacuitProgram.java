// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitProgram: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.lua;

import java.util.Objects;

public record LuacuitProgram(String source) {
    public LuacuitProgram {
        Objects.requireNonNull(source, "source");
    }
}
