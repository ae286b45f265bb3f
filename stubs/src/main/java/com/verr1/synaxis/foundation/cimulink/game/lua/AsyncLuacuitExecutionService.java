// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.lua.AsyncLuacuitExecutionService: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.lua;

import com.verr1.synaxis.foundation.cimulink.core.component.ComponentSchema;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/** No Lua engine is available here: every submitted run completes as FAILED with a message. */
public final class AsyncLuacuitExecutionService implements LuacuitExecutionService {
    private final Map<LuacuitInstanceId, LuacuitExecutionStatus> statuses = new ConcurrentHashMap<>();
    private final Map<LuacuitInstanceId, CompletableFuture<LuacuitExecutionResult>> running = new ConcurrentHashMap<>();
    private final Set<LuacuitInstanceId> disabled = ConcurrentHashMap.newKeySet();
    private volatile boolean closed;

    @Override
    public CompletableFuture<LuacuitExecutionResult> submit(LuacuitInstanceId id, LuacuitPreparedProgram program,
                                                            ComponentSchema schema, LuacuitInputFrame frame,
                                                            LuacuitBudget budget, LuacuitWarmVmState vm,
                                                            LuacuitEffectiveExecutionPolicy policy) {
        if (closed) {
            throw new IllegalStateException("Luacuit execution service is closed");
        }
        if (disabled.contains(id)) {
            statuses.put(id, LuacuitExecutionStatus.DISABLED);
            return CompletableFuture.completedFuture(
                    new LuacuitExecutionResult(LuacuitExecutionStatus.DISABLED, Optional.empty(), "Instance is disabled"));
        }
        LuacuitExecutionResult result = LuacuitExecutionResult.failed("No Lua engine is available");
        statuses.put(id, result.status());
        CompletableFuture<LuacuitExecutionResult> future = CompletableFuture.completedFuture(result);
        running.put(id, future);
        return future;
    }

    @Override
    public Optional<LuacuitExecutionStatus> status(LuacuitInstanceId id) {
        return Optional.ofNullable(statuses.get(id));
    }

    @Override
    public void disable(LuacuitInstanceId id) {
        disabled.add(id);
        cancel(id);
        statuses.put(id, LuacuitExecutionStatus.DISABLED);
    }

    @Override
    public void enable(LuacuitInstanceId id) {
        disabled.remove(id);
        statuses.put(id, LuacuitExecutionStatus.IDLE);
    }

    @Override
    public boolean cancel(LuacuitInstanceId id) {
        CompletableFuture<LuacuitExecutionResult> future = running.remove(id);
        boolean cancelled = future != null && future.cancel(true);
        if (cancelled) {
            statuses.put(id, LuacuitExecutionStatus.CANCELLED);
        }
        return cancelled;
    }

    @Override
    public void close() {
        closed = true;
        running.keySet().forEach(this::cancel);
    }
}
