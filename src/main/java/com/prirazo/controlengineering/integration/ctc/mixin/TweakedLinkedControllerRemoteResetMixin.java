/*
 * Adds work at the start of two client handler callbacks. On reset it tells the fixed seat input
 * about the current capture target. Then, outside a lectern and when the held controller resolves
 * to a target, it sends an all-zero six-axis update through Synaxis. On a lectern user change it
 * skips the original handler when the seat input asks for that position to be ignored.
 */
package com.prirazo.controlengineering.integration.ctc.mixin;

import com.getitemfromblock.create_tweaked_controllers.controller.TweakedLinkedControllerClientHandler;
import com.prirazo.controlengineering.client.FixedControllerSeatInput;
import com.prirazo.controlengineering.integration.ctc.CtcRemoteControllerBinding;
import com.prirazo.controlengineering.integration.ctc.client.CtcClientInput;
import com.verr1.synaxis.foundation.network.SynaxisPackets;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TweakedLinkedControllerClientHandler.class, remap = false)
public abstract class TweakedLinkedControllerRemoteResetMixin {
    @Inject(method = "onReset", at = @At("HEAD"))
    private static void controlEngineering$resetRemoteAxes(CallbackInfo callback) {
        // The seat input is notified before the early returns, so this runs even with no player,
        // level or connection.
        FixedControllerSeatInput.onCtcReset(CtcClientInput.captureTarget());
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null || minecraft.getConnection() == null) {
            return;
        }

        if (TweakedLinkedControllerClientHandler.inLectern()) {
            return;
        }

        if (CtcRemoteControllerBinding.target(CtcRemoteControllerBinding.heldController(minecraft.player),
                minecraft.level) != null) {
            // A new float[6] holds six zeros, so every remote axis is sent as zero.
            SynaxisPackets.sendTweakControllerFullAxis(new float[6]);
        }
    }

    @Inject(method = "onLecternUserChanged", at = @At("HEAD"), cancellable = true)
    private static void controlEngineering$protectFixedCapture(BlockPos lecternPos, UUID oldUser, UUID newUser, CallbackInfo callback) {
        if (FixedControllerSeatInput.ignoreLecternUserChanged(lecternPos)) {
            callback.cancel();
        }
    }
}
