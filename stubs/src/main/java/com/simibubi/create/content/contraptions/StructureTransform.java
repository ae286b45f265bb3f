// Stand-in for Create's com.simibubi.create.content.contraptions.StructureTransform: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.contraptions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Mirror;

/** Places contraption-local positions back in the world: mirror first, then quarter turns about one axis, then offset. */
public class StructureTransform {
    public final BlockPos offset;
    public final Direction.Axis rotationAxis;
    public final int quarterTurns;
    public final Mirror mirror;

    public StructureTransform(BlockPos offset, float xRotation, float yRotation, float zRotation) {
        this.offset = offset;
        if (xRotation != 0) {
            rotationAxis = Direction.Axis.X;
            quarterTurns = quarterTurns(xRotation);
        } else if (zRotation != 0) {
            rotationAxis = Direction.Axis.Z;
            quarterTurns = quarterTurns(zRotation);
        } else {
            rotationAxis = Direction.Axis.Y;
            quarterTurns = quarterTurns(yRotation);
        }
        this.mirror = Mirror.NONE;
    }

    private static int quarterTurns(float degrees) {
        return Math.floorMod(Math.round(degrees / 90f), 4);
    }

    public Direction mirrorFacing(Direction facing) {
        return mirror.mirror(facing);
    }

    public Direction rotateFacing(Direction facing) {
        int[] step = rotate(facing.getStepX(), facing.getStepY(), facing.getStepZ());
        return Direction.fromDelta(step[0], step[1], step[2]);
    }

    public BlockPos apply(BlockPos localPos) {
        int[] rotated = rotate(localPos.getX(), localPos.getY(), localPos.getZ());
        return offset.offset(rotated[0], rotated[1], rotated[2]);
    }

    /** Counter-clockwise quarter turns about the positive rotation axis. */
    private int[] rotate(int x, int y, int z) {
        for (int turn = 0; turn < quarterTurns; turn++) {
            int nx = x;
            int ny = y;
            int nz = z;
            switch (rotationAxis) {
                case X -> {
                    ny = -z;
                    nz = y;
                }
                case Y -> {
                    nx = z;
                    nz = -x;
                }
                case Z -> {
                    nx = -y;
                    ny = x;
                }
            }
            x = nx;
            y = ny;
            z = nz;
        }
        return new int[] { x, y, z };
    }
}
