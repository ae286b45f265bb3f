// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    private final List<String> registrations = new ArrayList<>();

    public <T, C, BE extends BlockEntity> void registerBlockEntity(
            BlockCapability<T, C> capability, BlockEntityType<BE> blockEntityType, ICapabilityProvider<? super BE, C, T> provider) {
        // A second provider for the same type replaces the first here, while NeoForge keeps both
        // and returns the first non-null result.
        capability.register(blockEntityType, provider);
        registrations.add("block " + capability.name() + " -> " + blockEntityType);
    }

    public <T, C, E extends Entity> void registerEntity(
            EntityCapability<T, C> capability, EntityType<E> entityType, ICapabilityProvider<? super E, C, T> provider) {
        capability.register(entityType, provider);
        registrations.add("entity " + capability.name() + " -> " + entityType);
    }

    public List<String> getRegistrations() {
        return Collections.unmodifiableList(registrations);
    }
}
