/*
 * Registers command handlers behind a permission check: action wraps the given handler in a
 * lambda, so the registry entry runs context.require on the permission target first and forwards
 * the payload only if that call returns normally.
 */
package com.prirazo.controlengineering.integration.synaxis.state;

import com.verr1.synaxis.foundation.command.CommandHandler;
import com.verr1.synaxis.foundation.command.CommandKey;
import com.verr1.synaxis.foundation.command.CommandRegistry;
import com.verr1.synaxis.foundation.state.StateKey;

public final class SynaxisCommands {
    private SynaxisCommands() {
    }

    /**
     * If context.require throws, the exception leaves the registered lambda before handler.handle
     * runs.
     */
    public static <T> void action(
        CommandRegistry registry,
        CommandKey<T> key,
        StateKey<?> permissionTarget,
        CommandHandler<T> handler
    ) {
        registry.register(key, (context, payload) -> {
            // Check permission on the target before running the handler.
            context.require(permissionTarget);
            handler.handle(context, payload);
        });
    }
}
