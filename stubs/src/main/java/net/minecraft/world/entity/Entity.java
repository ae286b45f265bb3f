// Stand-in for Minecraft's net.minecraft.world.entity.Entity: only what control_engineering calls, written from its calls.
package net.minecraft.world.entity;

public class Entity {
    public static class RemovalReason {
    }
}
