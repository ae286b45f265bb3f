// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.sable.SableConstraintHandle: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.sable;

import com.verr1.synaxis.foundation.physics.constraint.ConstraintRuntimeBinding;

import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;

/** Binds an active constraint to its native handle for as long as the session lasts. */
public class SableConstraintHandle implements ConstraintRuntimeBinding {
    private final PhysicsConstraintHandle nativeHandle;
    private boolean released;

    public SableConstraintHandle(PhysicsConstraintHandle nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    protected boolean sessionActive() {
        return !released;
    }

    PhysicsConstraintHandle nativeHandle() {
        return nativeHandle;
    }

    public void release() {
        if (!released) {
            released = true;
            nativeHandle.remove();
        }
    }
}
