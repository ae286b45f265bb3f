// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.PhysicsWritePort: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics;

public interface PhysicsWritePort {
    void submitControl(BodyId body, Object owner, PhysicsControl control);

    void removeControl(BodyId body, Object owner);
}
