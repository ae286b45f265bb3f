// Stand-in for Minecraft's net.minecraft.world.level.block.Rotation: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** A turn about the vertical axis, in clockwise quarter turns. */
public enum Rotation {
    NONE,
    CLOCKWISE_90,
    CLOCKWISE_180,
    COUNTERCLOCKWISE_90;

    public Direction rotate(Direction direction) {
        if (direction.getAxis() == Direction.Axis.Y) return direction;
        Direction result = direction;
        for (int i = 0; i < ordinal(); i++) result = result.getClockWise();
        return result;
    }
}
