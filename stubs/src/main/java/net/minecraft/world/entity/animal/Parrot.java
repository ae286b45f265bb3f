// Stand-in for Minecraft's net.minecraft.world.entity.animal.Parrot: only what control_engineering calls, written from its calls.
package net.minecraft.world.entity.animal;

public class Parrot {
}
