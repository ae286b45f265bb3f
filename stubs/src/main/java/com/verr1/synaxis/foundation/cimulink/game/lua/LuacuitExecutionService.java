// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitExecutionService: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.lua;

import com.verr1.synaxis.foundation.cimulink.core.component.ComponentSchema;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public interface LuacuitExecutionService extends AutoCloseable {
    CompletableFuture<LuacuitExecutionResult> submit(LuacuitInstanceId id, LuacuitPreparedProgram program, ComponentSchema schema,
                                                     LuacuitInputFrame frame, LuacuitBudget budget, LuacuitWarmVmState vm,
                                                     LuacuitEffectiveExecutionPolicy policy);

    Optional<LuacuitExecutionStatus> status(LuacuitInstanceId id);

    void disable(LuacuitInstanceId id);

    void enable(LuacuitInstanceId id);

    boolean cancel(LuacuitInstanceId id);

    @Override
    void close();
}
