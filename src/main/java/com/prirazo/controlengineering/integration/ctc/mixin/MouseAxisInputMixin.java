/*
 * Lets CtcMouseAxes supply the value of any mouse axis it claims, in place of the value
 * MouseAxisInput would compute.
 */
package com.prirazo.controlengineering.integration.ctc.mixin;

import com.getitemfromblock.create_tweaked_controllers.input.MouseAxisInput;
import com.prirazo.controlengineering.integration.ctc.client.CtcMouseAxes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = MouseAxisInput.class, remap = false)
public abstract class MouseAxisInputMixin {
    @Inject(method = "GetAxisValue()F", at = @At("HEAD"), cancellable = true)
    private void controlEngineering$readPositionalMapping(CallbackInfoReturnable<Float> callback) {
        // The cast through Object is needed because the mixin class is not a MouseAxisInput at
        // compile time; when overrides returns false the original method runs unchanged.
        MouseAxisInput self = (MouseAxisInput) (Object) this;
        if (CtcMouseAxes.overrides(self)) {
            callback.setReturnValue(CtcMouseAxes.value(self));
        }
    }
}
