/*
 * Adds a walker plant to every WalkerCoreBlockEntity through three per-instance fields: an input
 * store, a WalkerCorePlantPort over that store, and a PlantPortRegistration that is handed the
 * port through a supplier. At the start of each walker tick the registration is refreshed and then
 * the port's frame is applied; at the start of setRemoved the registration is dropped. The string
 * target and remap = false let the mixin name a class that is not on the compile path.
 */
package com.prirazo.controlengineering.integration.letitwalk.mixin;

import com.prirazo.controlengineering.integration.letitwalk.WalkerControlInputs;
import com.prirazo.controlengineering.integration.letitwalk.WalkerCorePlantPort;
import com.prirazo.controlengineering.integration.synaxis.cimulink.PlantPortRegistration;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;

import dev.letitwalk.content.WalkerCoreBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives every WalkerCore its own walker_core plant port. Applies only if the walker mod is present.
 */
@Pseudo
@Mixin(targets = "dev.letitwalk.content.WalkerCoreBlockEntity", remap = false)
public abstract class WalkerCorePlantPortMixin {
    @Unique
    private final WalkerControlInputs controlEngineering$walkerInputs = new WalkerControlInputs();
    @Unique
    private final WalkerCorePlantPort controlEngineering$walkerPort = new WalkerCorePlantPort(
            (WalkerCoreBlockEntity) (Object) this, EndpointId.random(), controlEngineering$walkerInputs);
    @Unique
    private final PlantPortRegistration controlEngineering$walkerPlant = new PlantPortRegistration(
            (WalkerCoreBlockEntity) (Object) this, () -> controlEngineering$walkerPort);

    /**
     * Runs at HEAD so the walker's own tick already sees this tick's circuit frame. Off the server,
     * refresh drops the registration and no input ever arrives, so nothing is applied.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void controlEngineering$driveFromCircuits(final CallbackInfo ci) {
        // Refresh must come first so the registration is current before this tick's frame is
        // applied.
        controlEngineering$walkerPlant.refresh();
        controlEngineering$walkerPort.applyFrame();
    }

    @Inject(method = "setRemoved", at = @At("HEAD"))
    private void controlEngineering$unregisterPlant(final CallbackInfo ci) {
        // Runs before the core's own removal code, so the registration is dropped at the moment
        // the core is removed.
        controlEngineering$walkerPlant.unregister();
    }
}
