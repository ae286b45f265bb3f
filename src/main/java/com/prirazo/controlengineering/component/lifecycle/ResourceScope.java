/*
 * Collects AutoCloseable resources on a stack as they are registered and closes them last-in
 * first-out when the scope closes. Close runs only once, keeps going past resources that fail, and
 * then throws one exception that carries each failure as a suppressed cause.
 */
package com.prirazo.controlengineering.component.lifecycle;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;

/**
 * Closes owned resources in reverse acquisition order, including during exceptional unwinding.
 */
public final class ResourceScope implements AutoCloseable {
    private record Entry(String name, AutoCloseable resource) {}

    private final Deque<Entry> resources = new ArrayDeque<>();
    private boolean closed;

    /**
     * Registering after close throws. The resource is returned unchanged, so a call can wrap the
     * acquisition inline.
     */
    public <T extends AutoCloseable> T own(String name, T resource) {
        if (closed) throw new IllegalStateException("Resource scope is closed");
        resources.push(new Entry(Objects.requireNonNull(name), Objects.requireNonNull(resource)));
        return resource;
    }

    public boolean closed() {
        return closed;
    }

    @Override
    public void close() {
        // A repeated close does nothing, since the stack is already drained and the flag is set.
        if (closed) return;
        closed = true;
        IllegalStateException failure = null;
        while (!resources.isEmpty()) {
            Entry entry = resources.pop();
            try {
                entry.resource().close();
            } catch (Exception exception) {
                if (failure == null) failure = new IllegalStateException("Resource cleanup failed");
                // Each failure is wrapped with the resource's name as its message, and closing
                // continues with the remaining entries.
                failure.addSuppressed(new IllegalStateException(entry.name(), exception));
            }
        }
        if (failure != null) throw failure;
    }
}
