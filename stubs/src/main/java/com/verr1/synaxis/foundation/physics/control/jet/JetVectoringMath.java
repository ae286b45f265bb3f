// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.jet.JetVectoringMath: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.jet;

import net.minecraft.core.Direction;

import org.joml.Vector3d;

/** Axes a nozzle facing one way swivels about: horizontal, vertical and facing form a right-handed frame. */
public final class JetVectoringMath {
    private JetVectoringMath() {
    }

    public static Direction horizontalDirection(Direction facing) {
        return facing.getAxis().isVertical() ? Direction.EAST : facing.getCounterClockWise();
    }

    public static Direction verticalDirection(Direction facing) {
        return switch (facing) {
            case UP -> Direction.NORTH;
            case DOWN -> Direction.SOUTH;
            default -> Direction.UP;
        };
    }

    /** The facing vector turned by horizontal radians toward the horizontal axis and vertical radians toward the vertical axis. */
    public static Vector3d direction(Direction facing, double horizontal, double vertical) {
        Vector3d forward = vector(facing);
        Vector3d side = vector(horizontalDirection(facing));
        Vector3d up = vector(verticalDirection(facing));
        return forward.mul(Math.cos(horizontal) * Math.cos(vertical))
                .fma(Math.sin(horizontal) * Math.cos(vertical), side)
                .fma(Math.sin(vertical), up);
    }

    static Vector3d vector(Direction direction) {
        return new Vector3d(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }
}
