/*
 * Hooks the start of vanilla mouse button handling so FixedControllerMouseCommands can claim a
 * button; when it does, the event is cancelled before vanilla handles it.
 */
package com.prirazo.controlengineering.integration.minecraft.mixin;

import com.prirazo.controlengineering.integration.minecraft.client.FixedControllerMouseCommands;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public abstract class FixedControllerMouseMixin {
    /**
     * Mouse buttons bound to seat commands are performed by the mod and never reach vanilla.
     */
    @Inject(method = "onPress", at = @At("HEAD"), cancellable = true)
    private void controlEngineering$captureButton(long window, int button, int action, int modifiers,
            CallbackInfo ci) {
        // Unlike the keyboard hook, action and modifiers are passed through, so capture can tell a
        // press from a release.
        if (FixedControllerMouseCommands.capture(button, action, modifiers)) ci.cancel();
    }
}
