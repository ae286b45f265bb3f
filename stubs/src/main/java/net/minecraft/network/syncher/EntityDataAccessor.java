// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataAccessor: only what control_engineering calls, written from its calls.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
}
