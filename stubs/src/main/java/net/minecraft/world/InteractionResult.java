// Stand-in for Minecraft's net.minecraft.world.InteractionResult: only what control_engineering calls, written from its calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
