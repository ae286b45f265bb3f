// Stand-in for Minecraft's net.minecraft.world.level.dimension.DimensionType: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean ultraWarm, int minY, int height) {
    public static final DimensionType OVERWORLD = new DimensionType(false, -64, 384);
}
