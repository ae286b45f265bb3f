// Stand-in for Minecraft's net.minecraft.world.entity.MobCategory: only what control_engineering calls, written from its calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    AMBIENT,
    WATER_CREATURE,
    MISC
}
