// Stand-in for Minecraft's net.minecraft.world.InteractionHand: only what control_engineering calls, written from its calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
