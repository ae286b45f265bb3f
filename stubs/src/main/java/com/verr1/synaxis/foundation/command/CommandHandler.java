// Stand-in for Synaxis's com.verr1.synaxis.foundation.command.CommandHandler: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.command;

@FunctionalInterface
public interface CommandHandler<T> {
    void handle(CommandContext context, T payload);
}
