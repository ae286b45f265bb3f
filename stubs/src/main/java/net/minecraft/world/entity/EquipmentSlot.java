// Stand-in for Minecraft's net.minecraft.world.entity.EquipmentSlot: only what control_engineering calls, written from its calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD,
    BODY
}
