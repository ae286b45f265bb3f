// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: only what control_engineering calls, written from its calls.
package net.minecraft.world.effect;

public class MobEffect {
    protected MobEffect() {
    }
}
