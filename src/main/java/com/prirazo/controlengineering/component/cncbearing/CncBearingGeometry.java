/*
 * Supplies the vector, basis and rotation math for a bearing that turns a block assembly by yaw
 * and pitch inside a frame set by its facing. A cardinal facing normal selects one of six
 * canonical bases, an integer roll turns that basis about its y axis, and rotation combines the
 * basis with both angles into a world-space matrix. toWorld and toLocal shift an anchor by the
 * offset displacement and turn points about the block centre; rollFor recovers the roll of a given
 * frame.
 */
package com.prirazo.controlengineering.component.cncbearing;

public final class CncBearingGeometry {
    private CncBearingGeometry() {
    }

    public record Vector(double x, double y, double z) {
        public static final Vector ZERO = new Vector(0.0, 0.0, 0.0);

        public Vector add(Vector other) { return new Vector(x + other.x, y + other.y, z + other.z); }
        public Vector subtract(Vector other) { return new Vector(x - other.x, y - other.y, z - other.z); }
        public Vector scale(double value) { return new Vector(x * value, y * value, z * value); }
        public double dot(Vector other) { return x * other.x + y * other.y + z * other.z; }
        public Vector cross(Vector other) {
            return new Vector(
                y * other.z - z * other.y,
                z * other.x - x * other.z,
                x * other.y - y * other.x
            );
        }

        /**
         * rollFor uses this to reject a frame whose y axis holds NaN or infinity before casting it
         * to int.
         */
        public boolean finite() {
            return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z);
        }
    }

    /**
     * localToWorld weights the three axes by the local coordinates; worldToLocal projects onto
     * each axis, which undoes localToWorld when the axes are orthonormal, as every canonical basis
     * here is.
     */
    public record Basis(Vector x, Vector y, Vector z) {
        public Vector localToWorld(Vector local) {
            return x.scale(local.x).add(y.scale(local.y)).add(z.scale(local.z));
        }

        public Vector worldToLocal(Vector world) {
            return new Vector(world.dot(x), world.dot(y), world.dot(z));
        }
    }

    public record Bounds(Vector min, Vector max) {
    }

    /**
     * Row-major 3x3 matrix: apply multiplies by it and reverse by its transpose, which is the
     * inverse for the orthonormal matrices that rotation builds.
     */
    public record Rotation(double xx, double xy, double xz, double yx, double yy, double yz, double zx, double zy, double zz) {
        public Vector apply(Vector point) {
            return new Vector(
                xx * point.x + xy * point.y + xz * point.z,
                yx * point.x + yy * point.y + yz * point.z,
                zx * point.x + zy * point.y + zz * point.z
            );
        }

        public Vector reverse(Vector point) {
            return new Vector(
                xx * point.x + yx * point.y + zx * point.z,
                xy * point.x + yy * point.y + zy * point.z,
                xz * point.x + yz * point.y + zz * point.z
            );
        }

        /**
         * Rotates the box's midpoint about the origin, then takes half-extents from absolute
         * matrix entries, giving the axis-aligned box around all eight rotated corners. Example: a
         * unit cube turned 45 degrees about Y gets half-widths 0.5·(0.707+0.707) ≈ 0.707 on X and
         * Z and 0.5 on Y.
         */
        public Bounds bounds(Vector min, Vector max) {
            Vector center = apply(min.add(max).scale(0.5));
            Vector half = max.subtract(min).scale(0.5);
            Vector extent = new Vector(
                Math.abs(xx) * half.x + Math.abs(xy) * half.y + Math.abs(xz) * half.z,
                Math.abs(yx) * half.x + Math.abs(yy) * half.y + Math.abs(yz) * half.z,
                Math.abs(zx) * half.x + Math.abs(zy) * half.y + Math.abs(zz) * half.z
            );
            return new Bounds(center.subtract(extent), center.add(extent));
        }

        /**
         * Reads angles for a Z·Y·X product: Y from -zx against the length of (xx, yx), X and Z
         * from the remaining entries. When that length is under 1e-10, Y is near ±90 degrees, so Z
         * is fixed at 0 and X takes the whole remaining turn from yz and yy.
         */
        public Vector eulerZYX() {
            double horizontal = Math.hypot(xx, yx);
            double y = Math.atan2(-zx, horizontal);
            double x = horizontal > 1.0E-10 ? Math.atan2(zy, zz) : Math.atan2(-yz, yy);
            double z = horizontal > 1.0E-10 ? Math.atan2(yx, xx) : 0.0;
            return new Vector(Math.toDegrees(x), Math.toDegrees(y), Math.toDegrees(z));
        }
    }

    private static final Vector EAST = new Vector(1.0, 0.0, 0.0);
    private static final Vector UP = new Vector(0.0, 1.0, 0.0);
    private static final Vector SOUTH = new Vector(0.0, 0.0, 1.0);
    private static final Vector CENTER = new Vector(0.5, 0.5, 0.5);

    /**
     * In every canonical basis y equals the facing normal and x × y = z, so all six are
     * right-handed; for example EAST has x = -SOUTH, y = EAST, z = -UP.
     */
    private static final Basis UP_BASIS = new Basis(EAST, UP, SOUTH);
    private static final Basis DOWN_BASIS = new Basis(EAST, UP.scale(-1.0), SOUTH.scale(-1.0));
    private static final Basis NORTH_BASIS = new Basis(EAST, SOUTH.scale(-1.0), UP);
    private static final Basis SOUTH_BASIS = new Basis(EAST, SOUTH, UP.scale(-1.0));
    private static final Basis EAST_BASIS = new Basis(SOUTH.scale(-1.0), EAST, UP.scale(-1.0));
    private static final Basis WEST_BASIS = new Basis(SOUTH, EAST.scale(-1.0), UP.scale(-1.0));

    /**
     * Only the six axis-aligned unit normals are accepted; (1,1,0) or (0,2,0) throws.
     */
    public static Basis basis(int normalX, int normalY, int normalZ) {
        if (normalX == 0 && normalY == 1 && normalZ == 0) return UP_BASIS;
        if (normalX == 0 && normalY == -1 && normalZ == 0) return DOWN_BASIS;
        if (normalX == 0 && normalY == 0 && normalZ == -1) return NORTH_BASIS;
        if (normalX == 0 && normalY == 0 && normalZ == 1) return SOUTH_BASIS;
        if (normalX == 1 && normalY == 0 && normalZ == 0) return EAST_BASIS;
        if (normalX == -1 && normalY == 0 && normalZ == 0) return WEST_BASIS;
        throw new IllegalArgumentException("Bearing facing must be a cardinal unit vector");
    }

    public static Basis basis(int normalX, int normalY, int normalZ, int roll) {
        Basis canonical = basis(normalX, normalY, normalZ);
        // Roll keeps +Y and turns only the perpendicular pair.
        return rolledBasis(canonical, roll);
    }

    /**
     * floorMod maps any roll, negatives included, to 0–3, so roll -1 acts as 3; each quarter step
     * sends (x, z) to (z, -x) with y fixed, keeping the basis right-handed.
     */
    private static Basis rolledBasis(Basis canonical, int roll) {
        return switch (Math.floorMod(roll, 4)) {
            case 0 -> canonical;
            case 1 -> new Basis(canonical.z, canonical.y, canonical.x.scale(-1.0));
            case 2 -> new Basis(canonical.x.scale(-1.0), canonical.y, canonical.z.scale(-1.0));
            default -> new Basis(canonical.z.scale(-1.0), canonical.y, canonical.x);
        };
    }

    /** Quarter turn of each basis vector about the given axis (0 = X, 1 = Y, 2 = Z). */
    public static Basis rotateBasis(Basis basis, int axis) {
        return new Basis(
            clockwise(basis.x, axis),
            clockwise(basis.y, axis),
            clockwise(basis.z, axis));
    }

    /**
     * Quarter turn of one vector: for axis 1, (1,0,0) becomes (0,0,1); any axis other than 0, 1 or
     * 2 throws.
     */
    private static Vector clockwise(Vector vector, int axis) {
        return switch (axis) {
            case 0 -> new Vector(vector.x, vector.z, -vector.y);
            case 1 -> new Vector(-vector.z, vector.y, vector.x);
            case 2 -> new Vector(vector.y, -vector.x, vector.z);
            default -> throw new IllegalArgumentException("Rotation axis must be 0 (X), 1 (Y), or 2 (Z)");
        };
    }

    /**
     * Truncates frame.y to ints to find the facing, then tests the four rolls of that canonical
     * basis and returns the first exact match. A y that truncates to a non-cardinal normal throws
     * from basis; a fractional component or a non-matching x or z fails the == comparison and
     * throws below, since no tolerance is allowed.
     */
    public static int rollFor(Basis frame) {
        if (frame == null || frame.y == null || !frame.y.finite()) {
            throw new IllegalArgumentException("Bearing frame must be a cardinal right-handed basis");
        }
        Basis canonical = basis((int) frame.y.x, (int) frame.y.y, (int) frame.y.z);
        for (int roll = 0; roll < 4; roll++) {
            Basis candidate = rolledBasis(canonical, roll);
            if (sameVector(frame.x, candidate.x)
                && sameVector(frame.y, candidate.y)
                && sameVector(frame.z, candidate.z)) {
                return roll;
            }
        }
        throw new IllegalArgumentException("Bearing frame must be a cardinal right-handed basis");
    }

    private static boolean sameVector(Vector first, Vector second) {
        return first != null && second != null
            && first.x == second.x && first.y == second.y && first.z == second.z;
    }

    /**
     * In basis coordinates the turn is yaw about y times pitch about x, so pitch acts first about
     * the unturned x axis. rx, ry and rz are the world images of the basis axes, and summing each
     * image against its own axis gives the world matrix that sends every basis axis to its image.
     * Example: with UP_BASIS, yaw 90 and pitch 0, east (1,0,0) maps to (0,0,-1).
     */
    public static Rotation rotation(Basis basis, double yawDegrees, double pitchDegrees) {
        double yaw = Math.toRadians(yawDegrees % 360.0);
        double pitch = Math.toRadians(pitchDegrees % 360.0);
        double cy = Math.cos(yaw);
        double sy = Math.sin(yaw);
        double cp = Math.cos(pitch);
        double sp = Math.sin(pitch);

        Vector x = basis.x;
        Vector y = basis.y;
        Vector z = basis.z;

        Vector rx = new Vector(cy * x.x - sy * z.x, cy * x.y - sy * z.y, cy * x.z - sy * z.z);
        Vector ry = new Vector(
            sy * sp * x.x + cp * y.x + cy * sp * z.x,
            sy * sp * x.y + cp * y.y + cy * sp * z.y,
            sy * sp * x.z + cp * y.z + cy * sp * z.z
        );
        Vector rz = new Vector(
            sy * cp * x.x - sp * y.x + cy * cp * z.x,
            sy * cp * x.y - sp * y.y + cy * cp * z.y,
            sy * cp * x.z - sp * y.z + cy * cp * z.z
        );

        return new Rotation(
            rx.x * x.x + ry.x * y.x + rz.x * z.x, rx.x * x.y + ry.x * y.y + rz.x * z.y, rx.x * x.z + ry.x * y.z + rz.x * z.z,
            rx.y * x.x + ry.y * y.x + rz.y * z.x, rx.y * x.y + ry.y * y.y + rz.y * z.y, rx.y * x.z + ry.y * y.z + rz.y * z.z,
            rx.z * x.x + ry.z * y.x + rz.z * z.x, rx.z * x.y + ry.z * y.y + rz.z * z.y, rx.z * x.z + ry.z * y.z + rz.z * z.z
        );
    }

    public static Vector rotate(Vector world, Basis basis, double yawDegrees, double pitchDegrees) {
        return rotation(basis, yawDegrees, pitchDegrees).apply(world);
    }

    public static Vector reverseRotate(Vector world, Basis basis, double yawDegrees, double pitchDegrees) {
        return rotation(basis, yawDegrees, pitchDegrees).reverse(world);
    }

    public static Vector eulerZYX(Basis basis, double yawDegrees, double pitchDegrees) {
        return rotation(basis, yawDegrees, pitchDegrees).eulerZYX();
    }

    public static Vector effectiveAnchor(Vector assemblyAnchor, Basis basis, double yaw, double pitch,
        CncBearingOffsets offsets) {
        return assemblyAnchor.add(offsets.displacement(basis, yaw, pitch));
    }

    public static Vector toWorld(Vector local, Vector assemblyAnchor, Basis basis, double yaw, double pitch,
        CncBearingOffsets offsets) {
        Rotation rotation = rotation(basis, yaw, pitch);
        // The offsets receive both the yaw-only rotation and the full one, and the resulting shift
        // moves the anchor before any local point is turned.
        Vector anchor = assemblyAnchor.add(offsets.displacement(rotation(basis, yaw, 0.0), rotation));
        // Points turn about the block centre, so local (0.5,0.5,0.5) maps to anchor +
        // (0.5,0.5,0.5) at every angle.
        return anchor.add(CENTER).add(rotation.apply(local.subtract(CENTER)));
    }

    public static Vector toLocal(Vector world, Vector assemblyAnchor, Basis basis, double yaw, double pitch,
        CncBearingOffsets offsets) {
        Rotation rotation = rotation(basis, yaw, pitch);
        Vector anchor = assemblyAnchor.add(offsets.displacement(rotation(basis, yaw, 0.0), rotation));
        // Inverse of toWorld for the same pose and offsets: removes anchor and centre, applies the
        // transpose, then adds the centre back.
        return rotation.reverse(world.subtract(anchor).subtract(CENTER)).add(CENTER);
    }

    /**
     * These overloads wrap the two offsets in a CncBearingOffsets whose middle component is zero.
     */
    public static Vector effectiveAnchor(Vector assemblyAnchor, Basis basis, double yaw, double pitch,
        Vector selfOffset, Vector companionOffset) {
        return effectiveAnchor(assemblyAnchor, basis, yaw, pitch,
            new CncBearingOffsets(selfOffset, Vector.ZERO, companionOffset));
    }

    public static Vector toWorld(Vector local, Vector assemblyAnchor, Basis basis, double yaw, double pitch,
        Vector selfOffset, Vector companionOffset) {
        return toWorld(local, assemblyAnchor, basis, yaw, pitch,
            new CncBearingOffsets(selfOffset, Vector.ZERO, companionOffset));
    }

    public static Vector toLocal(Vector world, Vector assemblyAnchor, Basis basis, double yaw, double pitch,
        Vector selfOffset, Vector companionOffset) {
        return toLocal(world, assemblyAnchor, basis, yaw, pitch,
            new CncBearingOffsets(selfOffset, Vector.ZERO, companionOffset));
    }
}
