/*
 * Places a bearing's head model and sizes its render box from the bearing's basis and pose.
 * pitchTransform rotates the source model so that SOURCE_PIVOT lands one block along the facing
 * from the block centre, and transform is that with zero pitch. supportTransform starts from the
 * yaw-only transform and supportPitchTransform from the pitched one; with follows set, both add
 * the self offset to the translation. renderBounds depends on no angle and encloses both the
 * bearing's block and a cube around the pivot.
 */
package com.prirazo.controlengineering.component.cncbearing;

public final class CncBearingHeadGeometry {
    private static final CncBearingGeometry.Vector CENTER = new CncBearingGeometry.Vector(0.5, 0.5, 0.5);
    /**
     * Pivot of the source model: one block above the centre of its own block.
     */
    private static final CncBearingGeometry.Vector SOURCE_PIVOT = new CncBearingGeometry.Vector(0.5, 1.5, 0.5);
    /**
     * Half-width of the cube around the pivot in renderBounds, in blocks.
     */
    private static final double SUPPORT_RADIUS = 1.5;

    private CncBearingHeadGeometry() {
    }

    /**
     * A source point is rotated and then translated; bounds does the same to a box, giving the
     * rotated box's axis-aligned bounds shifted by translation.
     */
    public record Transform(CncBearingGeometry.Vector translation, CncBearingGeometry.Rotation rotation) {
        public CncBearingGeometry.Vector apply(CncBearingGeometry.Vector sourcePoint) {
            return translation.add(rotation.apply(sourcePoint));
        }

        public CncBearingGeometry.Bounds bounds(CncBearingGeometry.Vector min, CncBearingGeometry.Vector max) {
            CncBearingGeometry.Bounds rotated = rotation.bounds(min, max);
            return new CncBearingGeometry.Bounds(
                rotated.min().add(translation),
                rotated.max().add(translation)
            );
        }
    }

    public static Transform transform(CncBearingGeometry.Basis basis, double yawDegrees) {
        return pitchTransform(basis, yawDegrees, 0.0);
    }

    public static Transform pitchTransform(CncBearingGeometry.Basis basis, double yawDegrees, double pitchDegrees) {
        CncBearingGeometry.Rotation rotation = CncBearingGeometry.rotation(basis, yawDegrees, pitchDegrees);
        // Turning each basis axis by the pose means a source point is read as coordinates in the
        // basis first and then turned.
        CncBearingGeometry.Vector x = rotation.apply(basis.x());
        CncBearingGeometry.Vector y = rotation.apply(basis.y());
        CncBearingGeometry.Vector z = rotation.apply(basis.z());

        // The rotated basis vectors become the matrix columns.
        CncBearingGeometry.Rotation oriented = new CncBearingGeometry.Rotation(
            x.x(), y.x(), z.x(),
            x.y(), y.y(), z.y(),
            x.z(), y.z(), z.z());

        // Place the rotated source pivot one step along +Y from the block centre.
        CncBearingGeometry.Vector translation = CENTER.add(basis.y()).subtract(oriented.apply(SOURCE_PIVOT));
        // Example: with UP_BASIS at zero angles oriented is the identity, so translation is
        // (0.5,1.5,0.5) − (0.5,1.5,0.5) = 0 and source points pass through unchanged.
        return new Transform(translation, oriented);
    }

    public static Transform supportTransform(CncBearingGeometry.Basis basis, double yawDegrees, double pitchDegrees,
        CncBearingGeometry.Vector selfOffset, CncBearingGeometry.Vector companionOffset, boolean follows) {
        return supportTransform(basis, yawDegrees, pitchDegrees,
            new CncBearingOffsets(selfOffset, CncBearingGeometry.Vector.ZERO, companionOffset), follows);
    }

    public static Transform supportTransform(CncBearingGeometry.Basis basis, double yawDegrees, double pitchDegrees,
        CncBearingOffsets offsets, boolean follows) {
        Transform transform = transform(basis, yawDegrees);
        return follows ? translated(transform, offsets.self()) : transform;
    }

    public static Transform supportPitchTransform(CncBearingGeometry.Basis basis, double yawDegrees,
        double pitchDegrees, CncBearingGeometry.Vector selfOffset, CncBearingGeometry.Vector companionOffset,
        boolean follows) {
        return supportPitchTransform(basis, yawDegrees, pitchDegrees,
            new CncBearingOffsets(selfOffset, CncBearingGeometry.Vector.ZERO, companionOffset), follows);
    }

    public static Transform supportPitchTransform(CncBearingGeometry.Basis basis, double yawDegrees,
        double pitchDegrees, CncBearingOffsets offsets, boolean follows) {
        Transform transform = pitchTransform(basis, yawDegrees, pitchDegrees);
        return follows ? translated(transform, offsets.self()) : transform;
    }

    /**
     * Only translation moves; the rotation is reused, so the displacement is a world-space shift
     * that does not turn with the pose.
     */
    private static Transform translated(Transform transform, CncBearingGeometry.Vector displacement) {
        return new Transform(transform.translation.add(displacement), transform.rotation);
    }

    public static CncBearingGeometry.Bounds renderBounds(CncBearingGeometry.Basis basis, boolean hidden,
        boolean follows, CncBearingGeometry.Vector selfOffset, CncBearingGeometry.Vector companionOffset) {
        return renderBounds(basis, hidden, follows,
            new CncBearingOffsets(selfOffset, CncBearingGeometry.Vector.ZERO, companionOffset));
    }

    public static CncBearingGeometry.Bounds renderBounds(CncBearingGeometry.Basis basis, boolean hidden,
        boolean follows, CncBearingOffsets offsets) {
        if (hidden) {
            // A hidden head keeps the bounds of a single block.
            return new CncBearingGeometry.Bounds(
                CncBearingGeometry.Vector.ZERO,
                new CncBearingGeometry.Vector(1.0, 1.0, 1.0)
            );
        }

        // Example: UP_BASIS without following gives pivot (0.5,1.5,0.5) and a cube from (-1,0,-1)
        // to (2,3,2), which already holds the unit block.
        CncBearingGeometry.Vector pivot = CENTER.add(basis.y());
        double radius = SUPPORT_RADIUS;
        if (follows) {
            pivot = pivot.add(offsets.self());
        }
        CncBearingGeometry.Vector min = pivot.subtract(new CncBearingGeometry.Vector(radius, radius, radius));
        CncBearingGeometry.Vector max = pivot.add(new CncBearingGeometry.Vector(radius, radius, radius));
        // Stretching to 0 and 1 keeps the bearing's own block inside the bounds for any offset
        // that moves the pivot away.
        return new CncBearingGeometry.Bounds(
            new CncBearingGeometry.Vector(Math.min(0.0, min.x()), Math.min(0.0, min.y()), Math.min(0.0, min.z())),
            new CncBearingGeometry.Vector(Math.max(1.0, max.x()), Math.max(1.0, max.y()), Math.max(1.0, max.z()))
        );
    }
}
