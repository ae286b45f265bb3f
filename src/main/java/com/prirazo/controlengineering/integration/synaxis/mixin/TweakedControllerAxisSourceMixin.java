/*
 * Replaces the axis collector that Synaxis adds to the tweaked controller client handler, so each
 * call returns the CtcEffectiveAxes snapshot instead of the collector's own reading.
 */
package com.prirazo.controlengineering.integration.synaxis.mixin;

import com.getitemfromblock.create_tweaked_controllers.controller.TweakedLinkedControllerClientHandler;
import com.prirazo.controlengineering.integration.ctc.client.CtcEffectiveAxes;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TweakedLinkedControllerClientHandler.class, priority = 900, remap = false)
public abstract class TweakedControllerAxisSourceMixin {
    /**
     * Priority 900 applies this mixin before default-priority ones, and require = 1 makes loading
     * fail if the added method is absent.
     */
    @Dynamic("Collector added by Synaxis's MixinTweakedControllerClientHandler")
    @Inject(method = "synaxis$collectFullAxis()[F", at = @At("HEAD"), cancellable = true, require = 1)
    private static void controlEngineering$readEffectiveAxes(CallbackInfoReturnable<float[]> cir) {
        cir.setReturnValue(CtcEffectiveAxes.snapshot());
    }
}
