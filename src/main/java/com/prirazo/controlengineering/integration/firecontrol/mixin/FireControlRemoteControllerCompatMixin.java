/*
 * Runs at every return of Fire Control's RemoteControllerCompat.isTerminal and can only turn a
 * false result into true. This happens only when the terminal type is an enum constant named
 * ADVANCED and the block at pos is the fixed tweaked controller. @Pseudo lets the target class be
 * absent, and require = 0 stops a missing method from failing the mixin.
 */
package com.prirazo.controlengineering.integration.firecontrol.mixin;

import com.prirazo.controlengineering.ControlEngineering;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets Create: Fire Control accept the fixed tweaked controller block as an ADVANCED terminal
 * when its own check did not already accept the block.
 */
@Pseudo
@Mixin(targets =
        "com.hooya.stabilizedturret.content.controller.RemoteControllerCompat", remap = false)
public abstract class FireControlRemoteControllerCompatMixin {
    @Inject(
            method = "isTerminal",
            at = @At("RETURN"),
            cancellable = true,
            require = 0,
            remap = false)
    private static void controlEngineering$acceptFixedController(Level level, BlockPos pos,
            @Coerce Object type, CallbackInfoReturnable<Boolean> callback) {
        // A true answer from Fire Control's own check is kept as is.
        if (Boolean.TRUE.equals(callback.getReturnValue())) return;
        // The type parameter is coerced to Object and matched by enum constant name. A non-enum
        // value or any other constant leaves the original false in place.
        if (!(type instanceof Enum<?> terminalType) || !"ADVANCED".equals(terminalType.name())) return;
        // Replaces the false result with the block check, so the answer stays false for any block
        // other than the fixed tweaked controller.
        callback.setReturnValue(level.getBlockState(pos).is(ControlEngineering.FIXED_TWEAKED_CONTROLLER.get()));
    }
}
