// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForgeMod: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class NeoForgeMod {
    /**
     * Neither this type nor lava sets any sounds, so getSound gives null for bucket fill, bucket
     * empty and vaporize, unlike NeoForge, whose water and lava types name those sounds.
     */
    public static final DeferredHolder<FluidType, FluidType> WATER_TYPE = fluidType("water", FluidType.Properties.create()
            .descriptionId("block.minecraft.water")
            .canConvertToSource(true)
            .canDrown(true)
            .canExtinguish(true)
            .canHydrate(true)
            .supportsBoating(true));
    public static final DeferredHolder<FluidType, FluidType> LAVA_TYPE = fluidType("lava", FluidType.Properties.create()
            .descriptionId("block.minecraft.lava")
            .canSwim(false)
            .motionScale(0.0023333333333333335)
            .lightLevel(15)
            .density(3000)
            .viscosity(6000)
            .temperature(1300));

    public static final Holder<Attribute> SWIM_SPEED = Holder.direct(new Attribute(1.0));

    private static DeferredHolder<FluidType, FluidType> fluidType(String name, FluidType.Properties properties) {
        DeferredHolder<FluidType, FluidType> holder = DeferredHolder.create(NeoForgeRegistries.Keys.FLUID_TYPES,
                ResourceLocation.fromNamespaceAndPath("minecraft", name));
        FluidType type = new FluidType(properties);
        Registry.register(NeoForgeRegistries.FLUID_TYPES, holder.getId(), type);
        holder.bind(type);
        return holder;
    }
}
