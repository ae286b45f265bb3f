// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.EntityCapability: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

public final class EntityCapability<T, C> {
    private final ResourceLocation name;
    private final Map<EntityType<?>, ICapabilityProvider<?, C, T>> providers = new HashMap<>();

    EntityCapability(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation name() {
        return name;
    }

    <E extends Entity> void register(EntityType<E> type, ICapabilityProvider<? super E, C, T> provider) {
        // Here a later provider for the same type replaces the earlier one; NeoForge keeps all of
        // them and returns the first non-null answer.
        providers.put(type, provider);
    }

    @SuppressWarnings("unchecked")
    public @Nullable T getCapability(Entity entity, C context) {
        ICapabilityProvider<Entity, C, T> provider = (ICapabilityProvider<Entity, C, T>) providers.get(entity.getType());
        return provider == null ? null : provider.getCapability(entity, context);
    }
}
