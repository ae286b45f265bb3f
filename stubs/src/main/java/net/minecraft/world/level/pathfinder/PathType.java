// Stand-in for Minecraft's net.minecraft.world.level.pathfinder.PathType: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    OPEN,
    BLOCKED,
    WATER,
    LAVA
}
