// Stand-in for Catnip's net.createmod.catnip.animation.AnimationTickHolder: only what control_engineering calls, written from its calls.
package net.createmod.catnip.animation;

import net.minecraft.world.level.LevelAccessor;

public class AnimationTickHolder {
    private static int ticks;
    private static float partialTicks;

    public static void tick() {
        ticks++;
    }

    public static void setPartialTicks(float partial) {
        partialTicks = partial;
    }

    public static int getTicks() {
        return ticks;
    }

    public static float getPartialTicks() {
        return partialTicks;
    }

    public static float getRenderTime() {
        return ticks + partialTicks;
    }

    /**
     * Ignores the level here; Catnip counts a Ponder level's own ticks.
     */
    public static float getRenderTime(LevelAccessor level) {
        return getRenderTime();
    }
}
