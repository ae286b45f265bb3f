/*
 * Adds a per-instance suspension override slot to the landing-gear mount block entity and exposes
 * it through GearworkSuspensionOverrideAccess. When the entity publishes runtime state, the value
 * published under the current-compression key is routed through the slot, with the native value
 * passed as the fallback. The slot is cleared at the head of each listed teardown method, so an
 * override does not outlive the block entity.
 */
package com.prirazo.controlengineering.integration.gearwork.mixin;

import com.prirazo.controlengineering.integration.gearwork.synaxis.physics.GearworkSuspensionOverrideAccess;
import com.prirazo.controlengineering.integration.gearwork.synaxis.physics.GearworkSuspensionOverrides;
import com.verr1.synaxis.foundation.state.StateKey;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.verr1.gearwork.content.landinggear.OleoLandingGearMountBlockEntity", remap = false)
public abstract class GearworkSuspensionCompressionMixin implements GearworkSuspensionOverrideAccess {
    /**
     * Compared by reference in the compression hook to pick out the one publish call to alter.
     */
    @Shadow
    @Final
    public static StateKey<Double> CURRENT_COMPRESSION;

    /**
     * One slot per block entity, created together with it.
     */
    @Unique
    private final GearworkSuspensionOverrides.Slot controlEngineering$suspensionOverride = new GearworkSuspensionOverrides.Slot();

    @Override
    public GearworkSuspensionOverrides.Slot controlEngineering$suspensionOverrideSlot() {
        return controlEngineering$suspensionOverride;
    }

    /**
     * Replaces argument 1, the double value, of each publishDouble call inside
     * publishRuntimeState. The handler also receives the key so it can choose which call to
     * change.
     */
    @ModifyArg(
            method = "publishRuntimeState",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/verr1/gearwork/content/landinggear/OleoLandingGearMountBlockEntity;publishDouble(Lcom/verr1/synaxis/foundation/state/StateKey;D)V"
            ),
            index = 1
    )
    private double controlEngineering$publishCompression(final StateKey<Double> key, final double nativeValue) {
        // Every other key passes its native value through unchanged.
        return key == CURRENT_COMPRESSION
                ? controlEngineering$suspensionOverride.compressionOr(nativeValue)
                : nativeValue;
    }

    @Inject(
            method = {
                    "onChunkUnloaded",
                    "invalidate",
                    "remove",
                    "destroy"
            },
            at = @At("HEAD")
    )
    private void controlEngineering$releaseCompression(final CallbackInfo callback) {
        // Runs before the target's own teardown logic.
        controlEngineering$suspensionOverride.clear();
    }
}
