/*
 * Feeds controller input from the Synaxis server recorder into fixed-controller remote input as
 * well. When the array-only axis call arrives, the player's held controller stack is looked up. If
 * that stack carries a remote binding, the call is redirected to the overload that takes a stack,
 * and the original is skipped. After the stack-taking axis overload and the button receiver
 * finish, the same stack and values go to FixedControllerRemoteInput.
 */
package com.prirazo.controlengineering.integration.synaxis.mixin;

import com.prirazo.controlengineering.integration.ctc.CtcRemoteControllerBinding;
import com.prirazo.controlengineering.integration.synaxis.device.fixedcontroller.FixedControllerRemoteInput;
import com.verr1.synaxis.foundation.input.tweak.TweakControllerServerRecorder;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TweakControllerServerRecorder.class, remap = false)
public abstract class TweakControllerServerRecorderMixin {
    @Inject(method = "receiveAxis(Lnet/minecraft/server/level/ServerPlayer;[F)V", at = @At("HEAD"), cancellable = true)
    private static void controlEngineering$selectFixedRemote(
        ServerPlayer player, float[] axes, CallbackInfo ci
    ) {
        // A null player falls through to the original handler unchanged.
        if (player == null) return;
        final var stack = CtcRemoteControllerBinding.heldController(player);
        if (CtcRemoteControllerBinding.hasBinding(stack)) {
            // Calling this overload also triggers the TAIL hook below, so bound axes reach
            // FixedControllerRemoteInput by that path.
            TweakControllerServerRecorder.receiveAxis(player, stack, axes);
            ci.cancel();
        }
    }

    @Inject(
        method = "receiveAxis(Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/world/item/ItemStack;[F)V",
        at = @At("TAIL")
    )
    private static void controlEngineering$receiveRemoteAxes(
        ServerPlayer player, ItemStack stack, float[] axes, CallbackInfo ci
    ) {
        FixedControllerRemoteInput.receiveAxes(player, stack, axes);
    }

    @Inject(method = "receiveButtons", at = @At("TAIL"))
    private static void controlEngineering$receiveRemoteButtons(
        ServerPlayer player, ItemStack stack, boolean[] buttons, CallbackInfo ci
    ) {
        FixedControllerRemoteInput.receiveButtons(player, stack, buttons);
    }
}
