// Stand-in for Minecraft's net.minecraft.world.entity.Mob: only what control_engineering calls, written from its calls.
package net.minecraft.world.entity;

public class Mob {
}
