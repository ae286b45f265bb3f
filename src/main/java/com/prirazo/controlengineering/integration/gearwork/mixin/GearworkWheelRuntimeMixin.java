/*
 * Exposes the private wheel runtime's node position through GearworkWheelRuntimeAccess, so other
 * code can identify a wheel without the runtime's own type.
 */
package com.prirazo.controlengineering.integration.gearwork.mixin;

import com.prirazo.controlengineering.integration.gearwork.synaxis.physics.GearworkWheelRuntimeAccess;
import com.verr1.gearwork.wheel.model.WheelNodeId;
import com.verr1.synaxis.foundation.physics.WorldBlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;

@Pseudo
@Mixin(
        targets = "com.verr1.gearwork.wheel.physics.WheelPhysicsSubstepSolver$WheelRuntime",
        remap = false
)
public abstract class GearworkWheelRuntimeMixin implements GearworkWheelRuntimeAccess {
    @Shadow
    public abstract WheelNodeId nodeId();

    @Override
    public WorldBlockPos controlEngineering$wheelNodePosition() {
        // Reads the position from the node id returned by the shadowed accessor.
        return nodeId().pos();
    }
}
