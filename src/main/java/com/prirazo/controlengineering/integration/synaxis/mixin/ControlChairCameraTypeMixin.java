/*
 * Widens the set of camera types the control chair manager accepts. After the original check
 * returns, a rejected camera becomes accepted only when its enum name is SUB_LEVEL_VIEW_UNLOCKED
 * and the current chair is bound for fire control.
 */
package com.prirazo.controlengineering.integration.synaxis.mixin;

import com.prirazo.controlengineering.integration.firecontrol.client.FireControlSeatCameraBridge;
import com.verr1.synaxis.foundation.input.ClientControlChairManager;

import net.minecraft.client.CameraType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ClientControlChairManager.class, remap = false)
public abstract class ControlChairCameraTypeMixin {
    /**
     * The constant is matched through name() rather than referenced directly. With require = 0,
     * loading does not fail if this method is not found.
     */
    @Inject(method = "isAllowedControlChairCameraType(Lnet/minecraft/client/CameraType;)Z", at = @At("RETURN"), cancellable = true, require = 0)
    private static void controlEngineering$allowBoundFireControlCamera(CameraType cameraType, CallbackInfoReturnable<Boolean> cir) {
        if (!Boolean.TRUE.equals(cir.getReturnValue())
                && cameraType != null
                && "SUB_LEVEL_VIEW_UNLOCKED".equals(cameraType.name())
                && FireControlSeatCameraBridge.isCurrentChairBound()) {
            cir.setReturnValue(true);
        }
    }
}
