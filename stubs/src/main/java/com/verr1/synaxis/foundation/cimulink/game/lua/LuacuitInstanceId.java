// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitInstanceId: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.lua;

import java.util.UUID;

public record LuacuitInstanceId(UUID value) {
    public static LuacuitInstanceId random() {
        return new LuacuitInstanceId(UUID.randomUUID());
    }
}
