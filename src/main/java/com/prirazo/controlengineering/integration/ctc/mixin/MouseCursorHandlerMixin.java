/*
 * Hooks the create_tweaked_controllers mouse cursor handler. After each update, and after a reset
 * or initialisation, it notifies CtcMouseAxes. It suspends CancelPlayerTurn while a fixed
 * controller seat has input captured and the chair's view lock is active.
 */
package com.prirazo.controlengineering.integration.ctc.mixin;

import com.getitemfromblock.create_tweaked_controllers.input.MouseCursorHandler;
import com.prirazo.controlengineering.client.FixedControllerSeatInput;
import com.prirazo.controlengineering.integration.ctc.client.CtcMouseAxes;
import com.prirazo.controlengineering.integration.synaxis.client.ControlChairInputBridge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MouseCursorHandler.class, remap = false)
public abstract class MouseCursorHandlerMixin {
    /**
     * Remembers whether the previous CancelPlayerTurn call was held back by the chair view, so the
     * first call after the lock ends can still refresh savedRot.
     */
    @Unique
    private static boolean controlEngineering$chairOwnedView;

    @Shadow
    private static Vector3f savedRot;

    @Inject(method = "Update()V", at = @At("RETURN"))
    private static void controlEngineering$observeMovement(CallbackInfo callback) {
        CtcMouseAxes.cursorUpdated();
    }

    @Inject(method = {"ResetCenter()V", "InitValues()V"}, at = @At("RETURN"))
    private static void controlEngineering$resetMappings(CallbackInfo callback) {
        CtcMouseAxes.resetCursor();
    }

    @Inject(method = "CancelPlayerTurn()V", at = @At("HEAD"), cancellable = true)
    private static void controlEngineering$deferToChairView(CallbackInfo callback) {
        boolean active = FixedControllerSeatInput.isInputCaptured()
                && ControlChairInputBridge.isViewLockActive();
        // savedRot is synced to the player's current rotation both during the lock and on the
        // first call after it, so it does not keep a rotation from before the chair took over the
        // view.
        if (active || controlEngineering$chairOwnedView) {
            LocalPlayer player = Minecraft.getInstance().player;
            if (player != null) {
                savedRot.x = player.getXRot();
                savedRot.y = player.getYRot();
            }
        }
        controlEngineering$chairOwnedView = active;
        if (active) {
            callback.cancel();
        }
    }
}
