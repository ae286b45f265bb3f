// Stand-in for Minecraft's net.minecraft.core.component.DataComponents: only what control_engineering calls, written from its calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    /**
     * Built with no codec, these two are transient here; the game gives both a persistent codec.
     */
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", null);
    public static final DataComponentType<CustomData> BLOCK_ENTITY_DATA = register("block_entity_data", null);
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE =
        register("enchantment_glint_override", Codec.BOOL);

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name),
            DataComponentType.<T>builder().persistent(codec).build());
    }
}
