/*
 * Keeps this mod's own keys reserved while the player sits in a fixed controller seat. After the
 * chair manager decides whether a key is reserved, a false answer becomes true when a seat context
 * exists and the key is one of the mod's own reserved keys.
 */
package com.prirazo.controlengineering.integration.synaxis.mixin;

import com.prirazo.controlengineering.client.FixedControllerSeatInput;
import com.verr1.synaxis.foundation.input.ClientControlChairManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ClientControlChairManager.class, remap = false)
public abstract class ControlChairInputCommandsMixin {
    @Inject(method = "isReservedKey(II)Z", at = @At("RETURN"), cancellable = true)
    private static void controlEngineering$preserveFixedCommands(int keyCode, int scancode, CallbackInfoReturnable<Boolean> cir) {
        // An existing true result is never downgraded, and without a seat context the original
        // answer stands.
        if (Boolean.TRUE.equals(cir.getReturnValue()) || !FixedControllerSeatInput.hasFixedControllerSeatContext()) {
            return;
        }
        if (FixedControllerSeatInput.isOwnReservedKey(keyCode, scancode)) {
            cir.setReturnValue(true);
        }
    }
}
