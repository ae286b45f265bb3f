// Stand-in for Minecraft's net.minecraft.core.Direction: only what control_engineering calls, written from its calls.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.stream.Stream;
import net.minecraft.util.StringRepresentable;
import org.joml.Quaternionf;

public enum Direction implements StringRepresentable {
    DOWN(0, 1, -1, Axis.Y, AxisDirection.NEGATIVE, 0, -1, 0),
    UP(1, 0, -1, Axis.Y, AxisDirection.POSITIVE, 0, 1, 0),
    NORTH(2, 3, 2, Axis.Z, AxisDirection.NEGATIVE, 0, 0, -1),
    SOUTH(3, 2, 0, Axis.Z, AxisDirection.POSITIVE, 0, 0, 1),
    WEST(4, 5, 1, Axis.X, AxisDirection.NEGATIVE, -1, 0, 0),
    EAST(5, 4, 3, Axis.X, AxisDirection.POSITIVE, 1, 0, 0);

    private final int data3d;
    private final int oppositeIndex;
    private final int data2d;
    private final Axis axis;
    private final AxisDirection axisDirection;
    private final Vec3i normal;

    Direction(int data3d, int oppositeIndex, int data2d, Axis axis, AxisDirection axisDirection, int x, int y, int z) {
        this.data3d = data3d;
        this.oppositeIndex = oppositeIndex;
        this.data2d = data2d;
        this.axis = axis;
        this.axisDirection = axisDirection;
        this.normal = new Vec3i(x, y, z);
    }

    public static Direction from3DDataValue(int value) {
        return values()[Math.abs(value % 6)];
    }

    /**
     * Negative values wrap with floorMod here, so -1 gives EAST; the game's class takes the
     * absolute value of the remainder, which gives WEST for -1.
     */
    public static Direction from2DDataValue(int value) {
        int i = Math.floorMod(value, 4);
        for (Direction d : values()) {
            if (d.data2d == i && d.axis != Axis.Y) {
                return d;
            }
        }
        throw new IllegalStateException();
    }

    /**
     * Only exact unit steps match here, so (0, 0, 5) gives null; the game's class goes by sign
     * along a single axis and gives SOUTH.
     */
    public static Direction fromDelta(int x, int y, int z) {
        for (Direction d : values()) {
            if (d.getStepX() == x && d.getStepY() == y && d.getStepZ() == z) {
                return d;
            }
        }
        return null;
    }

    public static Direction fromAxisAndDirection(Axis axis, AxisDirection axisDirection) {
        for (Direction d : values()) {
            if (d.axis == axis && d.axisDirection == axisDirection) {
                return d;
            }
        }
        throw new IllegalArgumentException();
    }

    public static Direction get(AxisDirection axisDirection, Axis axis) {
        return fromAxisAndDirection(axis, axisDirection);
    }

    /**
     * With a start of negative infinity, the zero vector gives DOWN here (dot 0 for the first
     * direction); the game's class starts just above zero and gives NORTH.
     */
    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.getStepX() + y * d.getStepY() + z * d.getStepZ();
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public int get3DDataValue() {
        return data3d;
    }

    public int get2DDataValue() {
        return axis == Axis.Y ? -1 : data2d;
    }

    public Axis getAxis() {
        return axis;
    }

    public AxisDirection getAxisDirection() {
        return axisDirection;
    }

    public Direction getOpposite() {
        return values()[oppositeIndex];
    }

    public int getStepX() {
        return normal.getX();
    }

    public int getStepY() {
        return normal.getY();
    }

    public int getStepZ() {
        return normal.getZ();
    }

    public Vec3i getNormal() {
        return normal;
    }

    /** Clockwise seen from above: NORTH, EAST, SOUTH, WEST. */
    public Direction getClockWise() {
        // For UP and DOWN this and getCounterClockWise return the direction itself; the game's
        // no-argument versions throw IllegalStateException for vertical directions.
        return getClockWise(Axis.Y);
    }

    public Direction getCounterClockWise() {
        return getCounterClockWise(Axis.Y);
    }

    /** Quarter turn about the axis, clockwise when looking along the axis from its positive side: v x axis. */
    public Direction getClockWise(Axis about) {
        if (about == axis) {
            return this;
        }
        int ax = about == Axis.X ? 1 : 0;
        int ay = about == Axis.Y ? 1 : 0;
        int az = about == Axis.Z ? 1 : 0;
        int x = getStepX();
        int y = getStepY();
        int z = getStepZ();
        return fromDelta(y * az - z * ay, z * ax - x * az, x * ay - y * ax);
    }

    public Direction getCounterClockWise(Axis about) {
        return about == axis ? this : getClockWise(about).getOpposite();
    }

    /**
     * The rotation that turns +Y onto this direction: none for UP, a half turn about X for DOWN; the
     * horizontal ones turn +Y onto SOUTH by a quarter turn about X, then about Y by -toYRot().
     */
    public Quaternionf getRotation() {
        return switch (this) {
            case UP -> new Quaternionf();
            case DOWN -> new Quaternionf().rotationX((float) Math.PI);
            default -> new Quaternionf().rotationY((float) Math.toRadians(-toYRot())).rotateX((float) (Math.PI / 2));
        };
    }

    /**
     * Vertical directions give 0 here; the game's class masks their 2D value of -1 with 3 and
     * gives 270.
     */
    public float toYRot() {
        return axis == Axis.Y ? 0.0F : (float) ((data2d & 3) * 90);
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String getSerializedName() {
        return getName();
    }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        public boolean isHorizontal() {
            return this != Y;
        }

        public boolean isVertical() {
            return this == Y;
        }

        public int choose(int x, int y, int z) {
            return this == X ? x : this == Y ? y : z;
        }

        public double choose(double x, double y, double z) {
            return this == X ? x : this == Y ? y : z;
        }

        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }

        @Override
        public String getSerializedName() {
            return getName();
        }
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) {
            this.step = step;
        }

        public int getStep() {
            return step;
        }

        public AxisDirection opposite() {
            return this == POSITIVE ? NEGATIVE : POSITIVE;
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        @Override
        public Iterator<Direction> iterator() {
            return Arrays.asList(faces).iterator();
        }

        public Stream<Direction> stream() {
            return Arrays.stream(faces);
        }
    }
}
