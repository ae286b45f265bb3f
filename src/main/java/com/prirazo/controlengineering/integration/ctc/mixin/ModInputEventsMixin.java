/*
 * Stops the create_tweaked_controllers click-input handler from running while a fixed controller
 * session is active.
 */
package com.prirazo.controlengineering.integration.ctc.mixin;

import com.getitemfromblock.create_tweaked_controllers.input.ModInputEvents;
import com.prirazo.controlengineering.client.FixedControllerSeatInput;

import net.neoforged.neoforge.client.event.InputEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ModInputEvents.class, remap = false)
public abstract class ModInputEventsMixin {
    @Inject(
            method = "onClickInput",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void controlEngineering$keepCapturingMouseInputs(InputEvent.InteractionKeyMappingTriggered event, CallbackInfo callback) {
        // Cancelling at the head skips the whole original method for this event; once the session
        // ends the handler runs normally again.
        if (FixedControllerSeatInput.isFixedControllerSessionActive()) {
            callback.cancel();
        }
    }
}
