// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitPreparedProgram: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.lua;

import com.verr1.synaxis.foundation.cimulink.core.component.ComponentSchema;

public record LuacuitPreparedProgram(LuacuitProgram program, ComponentSchema schema) {
}
