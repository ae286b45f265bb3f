package com.prirazo.controlengineering.integration.synaxis.physics;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

public interface GenericConstraintAnchorBinding {
    /**
     * Endpoint A has no default, so every implementation must handle it.
     */
    boolean controlEngineering$setAnchorA(Vector3dc anchorModel, Quaterniondc frameModel);

    /** Returns false unless an implementation supports moving endpoint B. */
    default boolean controlEngineering$setAnchorB(Vector3dc anchorModel, Quaterniondc frameB) {
        return false;
    }
}
