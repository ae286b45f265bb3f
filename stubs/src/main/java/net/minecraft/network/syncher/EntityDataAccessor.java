// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataAccessor: only what control_engineering calls, written from its calls.
package net.minecraft.network.syncher;

/**
 * Record equality here also compares the serializer, unlike Minecraft, which compares only the id.
 */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
