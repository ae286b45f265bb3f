/*
 * Holds this mod's item data component types in a DeferredRegister under its mod id. register must
 * be called with the mod event bus during setup; until then the holders cannot be resolved.
 */
package com.prirazo.controlengineering.item;

import com.mojang.serialization.Codec;
import com.prirazo.controlengineering.ControlEngineering;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDataComponents {
    /**
     * Entries added here are only created once the register is attached to the mod event bus.
     */
    private static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, ControlEngineering.MODID);

    /**
     * Damage below one whole point that a cut force crystal has used up; saved with the item.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Double>> FRACTIONAL_DAMAGE =
            DATA_COMPONENTS.register("fractional_damage",
                    () -> DataComponentType.<Double>builder().persistent(Codec.DOUBLE).build());

    /**
     * Never instantiated; all members are static.
     */
    private ModDataComponents() {
    }

    /**
     * Call once during mod construction, before anything resolves FRACTIONAL_DAMAGE.
     */
    public static void register(IEventBus modEventBus) {
        DATA_COMPONENTS.register(modEventBus);
    }
}
