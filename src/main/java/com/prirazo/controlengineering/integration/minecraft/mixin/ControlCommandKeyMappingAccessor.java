/*
 * Exposes KeyMapping's static key lookup and each mapping's click counter, so mouse command
 * handling can find mappings by key and add clicks by hand.
 */
package com.prirazo.controlengineering.integration.minecraft.mixin;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyMappingLookup;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(KeyMapping.class)
public interface ControlCommandKeyMappingAccessor {
    @Accessor("MAP")
    static KeyMappingLookup controlEngineering$getLookup() {
        // Mixin replaces this body, so it runs only if the accessor was never applied.
        throw new AssertionError("Mixin accessor was not applied");
    }

    @Accessor("clickCount")
    int controlEngineering$getClickCount();

    @Accessor("clickCount")
    void controlEngineering$setClickCount(int value);
}
