// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.command.ConstraintCommand: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint.command;

/** A one-off instruction sent to a live constraint. */
public interface ConstraintCommand {
}
