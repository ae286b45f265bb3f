// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.render.MountedBodyView: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.render;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/** The body an entity rides or stands on, with the entity's position in the world. */
public record MountedBodyView(PhysicsRenderView body, Vector3dc entityPositionWorld) {
    public MountedBodyView {
        entityPositionWorld = new Vector3d(entityPositionWorld);
    }

    public boolean available() {
        return body.available();
    }

    public boolean ground() {
        return body.ground();
    }
}
