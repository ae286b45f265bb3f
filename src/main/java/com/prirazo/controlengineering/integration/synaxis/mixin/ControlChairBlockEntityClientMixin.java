/*
 * Client-side hook that lets a stored remote handle pose take over a chair's handle target. Before
 * the chair works out its own target roll and pitch, it looks up a state for the chair's block
 * position. If one exists, it copies that state's angles into the shadowed targets and skips the
 * original calculation.
 */
package com.prirazo.controlengineering.integration.synaxis.mixin;

import com.prirazo.controlengineering.network.FixedControllerChairHandleClient;
import com.verr1.synaxis.content.blocks.controlchair.ControlChairBlockEntity;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ControlChairBlockEntity.class, remap = false)
public abstract class ControlChairBlockEntityClientMixin {
    @Shadow private float targetHandleRoll;
    @Shadow private float targetHandlePitch;

    @Inject(method = "updateTargetHandleAngles", at = @At("HEAD"), cancellable = true)
    private void controlEngineering$applyRemoteHandleAngles(CallbackInfo ci) {
        BlockPos pos = ((ControlChairBlockEntity) (Object) this).getBlockPos();
        FixedControllerChairHandleClient.State state = FixedControllerChairHandleClient.stateFor(pos);
        // With no stored state for this position, the chair's own angle logic runs unchanged.
        if (state == null) {
            return;
        }
        targetHandleRoll = state.roll();
        targetHandlePitch = state.pitch();
        ci.cancel();
    }
}
