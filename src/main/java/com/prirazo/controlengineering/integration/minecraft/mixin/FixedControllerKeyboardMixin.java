/*
 * Hooks the start of vanilla key handling so FixedControllerInputCapture can claim a key; when it
 * does, the event is cancelled before vanilla sees it.
 */
package com.prirazo.controlengineering.integration.minecraft.mixin;

import com.prirazo.controlengineering.integration.minecraft.client.FixedControllerInputCapture;

import net.minecraft.client.KeyboardHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardHandler.class)
public abstract class FixedControllerKeyboardMixin {
    /**
     * Keys the captured fixed controller seat takes never reach vanilla or its key mappings.
     */
    @Inject(method = "keyPress", at = @At("HEAD"), cancellable = true)
    private void controlEngineering$captureKey(long window, int key, int scanCode, int action, int modifiers,
            CallbackInfo ci) {
        // Only key and scanCode are passed, so the capture decision cannot depend on the action or
        // modifiers of this event.
        if (FixedControllerInputCapture.captureKeyboard(key, scanCode)) ci.cancel();
    }
}
