/*
 * Wraps the forEach call inside FillInputs. While a fixed controller seat has input captured, the
 * seat's command key mappings are not passed to that call's consumer.
 */
package com.prirazo.controlengineering.integration.ctc.mixin;

import com.getitemfromblock.create_tweaked_controllers.controller.TweakedControlsUtil;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.prirazo.controlengineering.client.FixedControllerSeatInput;

import java.util.ArrayList;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = TweakedControlsUtil.class, remap = false)
public abstract class TweakedControlsUtilMixin {
    @WrapOperation(
            method = "FillInputs(Z)V",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/ArrayList;forEach(Ljava/util/function/Consumer;)V"
            )
    )
    private static void controlEngineering$preserveSeatCommands(ArrayList<KeyMapping> mappings, Consumer<KeyMapping> cleanup, Operation<Void> original) {
        // Without capture the list and consumer go through unchanged.
        if (!FixedControllerSeatInput.isInputCaptured()) {
            original.call(mappings, cleanup);
            return;
        }

        Set<KeyMapping> commandMappings = FixedControllerSeatInput.commandMappings();
        // The wrapper passes every mapping to the original consumer except those in the command
        // set, and calling original keeps the real forEach call in place.
        Consumer<KeyMapping> preservingCleanup = mapping -> {
            if (!commandMappings.contains(mapping)) {
                cleanup.accept(mapping);
            }
        };
        original.call(mappings, preservingCleanup);
    }
}
