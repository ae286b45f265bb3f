// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: only what control_engineering calls, written from its calls.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** Access to the registries; this stand-in looks them up in BuiltInRegistries.REGISTRY. */
public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILT_IN = new RegistryAccess() { };

    @Override
    @SuppressWarnings("unchecked")
    default <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey) {
        Registry<?> registry = BuiltInRegistries.REGISTRY.get(registryKey.location());
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + registryKey.location());
        }
        return (HolderLookup.RegistryLookup<T>) registry.asLookup();
    }
}
