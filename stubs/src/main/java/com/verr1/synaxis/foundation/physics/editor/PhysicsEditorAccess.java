// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.editor.PhysicsEditorAccess: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.editor;

public interface PhysicsEditorAccess {
}
