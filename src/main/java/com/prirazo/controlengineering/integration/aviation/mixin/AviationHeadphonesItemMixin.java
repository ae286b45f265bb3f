/*
 * Runs at the return of the headphones item's static isWornBy. When that check is false and the
 * entity wears the noise-cancelling headphones, it makes the check return true. A true result is
 * left as it is, so this mod's item counts as headphones wherever that check is used.
 */
package com.prirazo.controlengineering.integration.aviation.mixin;

import com.prirazo.controlengineering.item.NoiseCancellingHeadphonesItem;

import dev.rew1nd.aviation.content.headphones.HeadphonesItem;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = HeadphonesItem.class, remap = false)
public abstract class AviationHeadphonesItemMixin {
    @Inject(method = "isWornBy", at = @At("RETURN"), cancellable = true)
    private static void controlEngineering$recognizeHeadphones(LivingEntity wearer,
            CallbackInfoReturnable<Boolean> result) {
        if (!result.getReturnValueZ() && NoiseCancellingHeadphonesItem.isWornBy(wearer)) result.setReturnValue(true);
    }
}
