/*
 * Exposes a wheel node's world block position through one accessor.
 */
package com.prirazo.controlengineering.integration.gearwork.synaxis.physics;

import com.verr1.synaxis.foundation.physics.WorldBlockPos;

public interface GearworkWheelRuntimeAccess {
    WorldBlockPos controlEngineering$wheelNodePosition();
}
