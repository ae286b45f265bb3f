// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitDefinitionCompiler: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.lua;

import com.verr1.synaxis.foundation.cimulink.core.component.ComponentSchema;

import java.nio.charset.StandardCharsets;
import java.util.List;

public final class LuacuitDefinitionCompiler {
    public LuacuitPreparedProgram compile(LuacuitProgram program, LuacuitBudget budget) {
        if (program.source().getBytes(StandardCharsets.UTF_8).length > budget.maxSourceBytes()) {
            throw new IllegalArgumentException("Script exceeds the source byte budget");
        }
        return new LuacuitPreparedProgram(program, ComponentSchema.of(List.of(), List.of()));
    }
}
