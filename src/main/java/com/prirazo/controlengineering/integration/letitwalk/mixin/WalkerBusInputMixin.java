/*
 * Injects at the head of the bus component's step method, so the walker input refresh helper runs
 * before each step with the same context, config, memory and signal reader that the step then
 * uses.
 */
package com.prirazo.controlengineering.integration.letitwalk.mixin;

import com.prirazo.controlengineering.integration.letitwalk.WalkerBusInputRefresh;
import com.verr1.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.verr1.synaxis.foundation.cimulink.core.component.ComponentMemory;
import com.verr1.synaxis.foundation.cimulink.core.component.EvalContext;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalReader;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalWriter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Remapping is off because the target is a mod class named by its string, not a Minecraft class
 * whose names need mapping.
 */
@Mixin(targets = "com.verr1.synaxis.foundation.cimulink.game.component.BusComponent", remap = false)
public abstract class WalkerBusInputMixin {
    /**
     * At HEAD the refresh runs before any of the original step body, so anything it changes is
     * seen by the rest of the step.
     */
    @Inject(method = "step", at = @At("HEAD"))
    private void controlEngineering$refreshWalkerInputs(
            EvalContext ctx,
            ComponentConfig config,
            ComponentMemory memory,
            SignalReader in,
            SignalWriter out,
            CallbackInfo ci
    ) {
        WalkerBusInputRefresh.refreshUnchanged(ctx, config, memory, in);
    }
}
