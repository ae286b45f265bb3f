// Stand-in for Synaxis's com.verr1.synaxis.foundation.command.CommandRegistry: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.command;

public class CommandRegistry {
}
