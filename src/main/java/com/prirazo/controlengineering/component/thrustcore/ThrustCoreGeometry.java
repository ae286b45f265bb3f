/*
 * Provides an immutable 3D vector, a three-axis basis that rotates vectors by a horizontal and a
 * vertical angle, and decompose, which turns an exhaust vector into a thrust magnitude and two
 * angles. Basis.direction rotates the basis thrust axis. Basis.point positions a point from a
 * frame's offsets and angles.
 */
package com.prirazo.controlengineering.component.thrustcore;

/** Vector, basis and decomposition helpers for thrust core geometry. */
public final class ThrustCoreGeometry {
    private ThrustCoreGeometry() {}

    public record Vector(double x, double y, double z) {
        public static final Vector ZERO = new Vector(0, 0, 0);

        public Vector add(Vector b) {return new Vector(x + b.x, y + b.y, z + b.z);}

        public Vector subtract(Vector b) {return new Vector(x - b.x, y - b.y, z - b.z);}

        public Vector scale(double s) {return new Vector(x * s, y * s, z * s);}

        public double dot(Vector b) {return x * b.x + y * b.y + z * b.z;}

        public boolean finite() {
            return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z);
        }

        /**
         * Axis index 0 is x, 1 is y and 2 is z. Any other index throws.
         */
        public double axis(int axis) {
            return switch (axis) {
                case 0 -> x;
                case 1 -> y;
                case 2 -> z;
                default -> throw new IllegalArgumentException("axis");
            };
        }

        public Vector withAxis(int axis, double value) {
            return switch (axis) {
                case 0 -> new Vector(value, y, z);
                case 1 -> new Vector(x, value, z);
                case 2 -> new Vector(x, y, value);
                default -> throw new IllegalArgumentException("axis");
            };
        }
    }

    /** Applies the horizontal angle first, then the vertical angle about the result. */
    public record Basis(Vector horizontal, Vector vertical, Vector thrust) {
        /**
         * Dot products project the vector onto the three basis axes, so the result is a rotation
         * only when the axes are orthonormal. Example: the thrust axis with horizontal angle π/2
         * and vertical angle 0 gives hx = 1 and hz = 0, which is the horizontal axis.
         */
        public Vector rotate(Vector vector, double horizontalAngle, double verticalAngle) {
            double x = vector.dot(horizontal);
            double y = vector.dot(vertical);
            double z = vector.dot(thrust);
            double ch = Math.cos(horizontalAngle);
            double sh = Math.sin(horizontalAngle);
            double cv = Math.cos(verticalAngle);
            double sv = Math.sin(verticalAngle);
            double hx = x * ch + z * sh;
            double hz = -x * sh + z * ch;
            return horizontal.scale(hx)
                    .add(vertical.scale(y * cv + hz * sv))
                    .add(thrust.scale(-y * sv + hz * cv));
        }

        public Vector direction(double horizontalAngle, double verticalAngle) {
            return rotate(thrust, horizontalAngle, verticalAngle);
        }

        /**
         * Adds the frame's own offset to the center, then subtracts the companion offset rotated
         * by the frame's angles.
         */
        public Vector point(Vector center, ThrustCoreFrame frame) {
            return center.add(frame.selfOffset()).subtract(rotate(
                    frame.companionOffset(), frame.horizontalAngle(), frame.verticalAngle()));
        }
    }

    public record Command(double thrust, double horizontal, double vertical) {
    }

    /**
     * In basis coordinates, the returned angles are the ones for which Basis.direction points
     * along the exhaust. Example: (1, 0, 1) gives thrust √2, horizontal π/4 and vertical 0. Null,
     * non-finite or near-zero vectors give an all-zero command, and a zero cross-range forces
     * vertical to 0.
     */
    public static Command decompose(Vector exhaust) {
        if (exhaust == null || !exhaust.finite()) return new Command(0, 0, 0);
        double crossRange = Math.hypot(exhaust.y, exhaust.z);
        double thrust = Math.hypot(exhaust.x, crossRange);
        if (!Double.isFinite(thrust) || thrust < 1e-12) return new Command(0, 0, 0);
        return new Command(thrust, Math.atan2(exhaust.x, crossRange),
                crossRange == 0 ? 0 : Math.atan2(exhaust.y, exhaust.z));
    }
}
