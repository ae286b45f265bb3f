// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects: only what control_engineering calls, written from its calls.
package net.minecraft.world.effect;

public class MobEffects {
}
