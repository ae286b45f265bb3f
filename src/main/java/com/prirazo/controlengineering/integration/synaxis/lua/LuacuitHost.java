/*
 * Wraps an asynchronous Luacuit execution service around one instance id: load or prepare compiles
 * a program, submit starts at most one run at a time, and poll collects its result once done. Runs
 * carry a warm VM state, which cancel and disable replace with a fresh one, so a new program or a
 * disabled host starts without earlier instance memory. Every public method checks that it runs on
 * the creating thread and, except close, that the host is still open.
 */
package com.prirazo.controlengineering.integration.synaxis.lua;

import com.verr1.synaxis.foundation.cimulink.game.lua.AsyncLuacuitExecutionService;
import com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitApiProfile;
import com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitBudget;
import com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitDefinitionCompiler;
import com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitEffectiveExecutionPolicy;
import com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitExecutionResult;
import com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitExecutionService;
import com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitExecutionStatus;
import com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitInputFrame;
import com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitInstanceId;
import com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitPreparedProgram;
import com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitProgram;
import com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitTrustLevel;
import com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitWarmVmState;
import com.verr1.synaxis.foundation.config.SynaxisServerConfig;
import com.verr1.synaxis.foundation.lua.SynaxisLuaScriptLoader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/** Owns one warm VM slot and only allows access from the thread that created it. */
public final class LuacuitHost implements AutoCloseable {
    /**
     * Captured at construction, so the host belongs to whichever thread builds it.
     */
    private final Thread ownerThread = Thread.currentThread();
    private final LuacuitExecutionService service = new AsyncLuacuitExecutionService();
    private final LuacuitInstanceId id = LuacuitInstanceId.random();
    private final LuacuitBudget budget;
    private final LuacuitApiProfile profile;
    private LuacuitWarmVmState vm = new LuacuitWarmVmState();
    private LuacuitPreparedProgram program;
    private CompletableFuture<LuacuitExecutionResult> pending;
    private boolean disabled;
    private boolean closed;

    public LuacuitHost(LuacuitBudget budget, LuacuitApiProfile profile) {
        this.budget = Objects.requireNonNull(budget);
        this.profile = Objects.requireNonNull(profile);
    }

    public void load(Path root, String name) throws IOException {
        checkOpen();
        // Both root and script are resolved to real paths before the prefix check, so a name that
        // leads outside the root through symlinks or '..' segments is rejected.
        var realRoot = root.toRealPath();
        var file = SynaxisLuaScriptLoader.resolveLuaPath(realRoot, name).toRealPath();
        if (!file.startsWith(realRoot)) throw new IOException("Script is outside its root: " + name);
        if (Files.size(file) > budget.maxSourceBytes()) throw new IOException("Script exceeds the source byte budget");
        prepare(SynaxisLuaScriptLoader.stripBom(Files.readString(file, StandardCharsets.UTF_8)));
    }

    public void prepare(String source) {
        checkOpen();
        // Compiling comes before cancel, so a compile failure leaves the current program and any
        // pending run in place.
        var next = new LuacuitDefinitionCompiler().compile(new LuacuitProgram(source), budget);
        cancel(); // A new definition must never inherit instance memory from an older body.
        program = next;
    }

    public LuacuitPreparedProgram program() { checkOpen(); return program; }

    public LuacuitEffectiveExecutionPolicy policy() {
        checkOpen();
        // Converts the wall-clock budget from milliseconds to nanoseconds, e.g. 250 ms gives
        // 250,000,000; multiplyExact throws ArithmeticException instead of wrapping around.
        return new LuacuitEffectiveExecutionPolicy(
                SynaxisServerConfig.defaultExecutionMode(),
                LuacuitTrustLevel.WATCHED,
                0L,
                Math.multiplyExact(budget.maxWallClockMillis(), 1_000_000L)
        );
    }

    public boolean submit(LuacuitInputFrame frame) {
        checkOpen();
        Objects.requireNonNull(frame);
        if (frame.apiProfile() != profile) throw new IllegalArgumentException("Luacuit API profile mismatch");
        if (program == null) throw new IllegalStateException("No prepared Luacuit program");
        // Returns false while disabled or while a run is in flight so the caller can try again
        // later; a profile mismatch or a missing program throws instead.
        if (disabled || pending != null) return false;
        pending = service.submit(id, program, program.schema(), frame, budget, vm, policy());
        return true;
    }

    public Optional<LuacuitExecutionResult> poll() {
        checkOpen();
        // Empty until the run completes. Taking the result clears pending so the next submit is
        // allowed, and pending is already cleared if join throws for a failed run.
        if (pending == null || !pending.isDone()) return Optional.empty();
        var completed = pending;
        pending = null;
        return Optional.of(completed.join());
    }

    public Optional<LuacuitExecutionStatus> status() { checkOpen(); return service.status(id); }

    public void disable() {
        checkOpen();
        disabled = true;
        service.disable(id);
        // A run in flight is dropped here and its result is never polled.
        pending = null;
        vm = new LuacuitWarmVmState();
    }

    public void enable() { checkOpen(); service.enable(id); disabled = false; }

    /**
     * Returns whether the service reported a cancellation, but clears pending and resets the VM
     * state either way.
     */
    public boolean cancel() {
        checkOpen();
        var cancelled = service.cancel(id);
        pending = null;
        vm = new LuacuitWarmVmState();
        return cancelled;
    }

    @Override
    public void close() {
        checkThread();
        // A repeated close does nothing; the finally block marks the host closed and shuts the
        // service even if cancel throws.
        if (closed) return;
        try {
            cancel();
        } finally {
            closed = true;
            program = null;
            service.close();
        }
    }

    private void checkThread() {
        if (Thread.currentThread() != ownerThread) {
            throw new IllegalStateException("Luacuit host must be used on its owning game thread");
        }
    }

    private void checkOpen() {
        checkThread();
        if (closed) throw new IllegalStateException("Luacuit host is closed");
    }
}
