/*
 * Cancels the native single-wheel solve when the suspension override registry claims that wheel.
 * The wheel is matched by its body id and node position.
 */
package com.prirazo.controlengineering.integration.gearwork.mixin;

import com.prirazo.controlengineering.integration.gearwork.synaxis.physics.GearworkSuspensionOverrides;
import com.prirazo.controlengineering.integration.gearwork.synaxis.physics.GearworkWheelRuntimeAccess;
import com.verr1.synaxis.foundation.physics.PhysicsBodyView;

import java.util.List;
import java.util.Optional;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.verr1.gearwork.wheel.physics.WheelPhysicsSubstepSolver", remap = false)
public abstract class GearworkWheelSolverMixin {
    @Inject(method = "solveWheel", at = @At("HEAD"), cancellable = true)
    private static void controlEngineering$skipCapturedWheel(
            final PhysicsBodyView body,
            @Coerce final Object wheel,
            final double weightSum,
            final double clusterMass,
            final List<?> commands,
            final CallbackInfoReturnable<Optional<?>> callback
    ) {
        // The instanceof check relies on the runtime mixin having added the access interface.
        // Without it the native solve is left as is.
        if (wheel instanceof GearworkWheelRuntimeAccess bridge
                && GearworkSuspensionOverrides.suppressesNativeSolve(body.bodyId(), bridge.controlEngineering$wheelNodePosition())) {
            // Setting a return value cancels solveWheel, so the native solver produces an empty
            // result for this wheel.
            callback.setReturnValue(Optional.empty());
        }
    }
}
