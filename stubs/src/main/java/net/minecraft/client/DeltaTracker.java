// Stand-in for Minecraft's net.minecraft.client.DeltaTracker: only what control_engineering calls, written from its calls.
package net.minecraft.client;

/** The fraction of the current game tick that has passed, 0 to 1. */
@FunctionalInterface
public interface DeltaTracker {
    DeltaTracker ZERO = runsNormally -> 0.0F;
    DeltaTracker ONE = runsNormally -> 1.0F;

    /** With runsNormally false, a frozen game still reports its last partial tick. */
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
