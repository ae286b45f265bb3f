// Stand-in for Minecraft's net.minecraft.world.level.block.Mirror: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE,
    /** Mirrors across the x-y plane: north and south swap. */
    LEFT_RIGHT,
    /** Mirrors across the z-y plane: east and west swap. */
    FRONT_BACK;

    public Direction mirror(Direction direction) {
        if (this == FRONT_BACK && direction.getAxis() == Direction.Axis.X) return direction.getOpposite();
        if (this == LEFT_RIGHT && direction.getAxis() == Direction.Axis.Z) return direction.getOpposite();
        return direction;
    }
}
