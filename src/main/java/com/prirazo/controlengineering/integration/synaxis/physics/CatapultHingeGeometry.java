/*
 * Builds the generic joint specs that hold a captured wheel body on a catapult launcher, plus the
 * capture-range test and suspension limits that go with them. The launcher frame faces the rail's
 * forward direction with world up as Y. The wheel frame either follows the wheel's axle, leaving
 * twist about X free, or is fixed from the axle and suspension axes. Hinge specs leave forward
 * translation (LINEAR_Z) free, latch derives the spec locking only that axis, and suspension also
 * frees LINEAR_Y, which suspensionLimits bounds. The shorter hinge and suspension overloads fill
 * in defaults and all funnel into one full-argument method each.
 */
package com.prirazo.controlengineering.integration.synaxis.physics;

import com.prirazo.controlengineering.component.catapult.CatapultRailGeometry;
import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintAxis;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintConfiguration;
import com.verr1.synaxis.foundation.physics.constraint.spec.GenericConstraintSpec;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.joml.Matrix3d;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class CatapultHingeGeometry {
    /**
     * Squared-length floor below which an axis vector is rejected as too short to normalize.
     */
    private static final double EPSILON = 1.0E-12D;
    /**
     * The wheel centre must be within 1.5 blocks of the target, compared squared as 2.25.
     */
    private static final double CAPTURE_RADIUS = 1.5D;

    private CatapultHingeGeometry() {
    }

    /**
     * Launcher-model point half a block above the catapult block's top face at its horizontal
     * centre; this equals the rolling-radius variant with radius 0.5.
     */
    public static Vector3d targetModel(BlockPos catapult) {
        return new Vector3d(catapult.getX() + 0.5D, catapult.getY() + 1.5D, catapult.getZ() + 0.5D);
    }

    public static Vector3d targetModel(BlockPos catapult, double rollingRadius) {
        if (!Double.isFinite(rollingRadius) || rollingRadius < 0.0D) {
            throw new IllegalArgumentException("Invalid rolling radius");
        }
        // The target rises from the block top by the rolling radius; e.g. a block at y 64 with
        // radius 0.4 gives y 65.4.
        return new Vector3d(catapult.getX() + 0.5D, catapult.getY() + 1.0D + rollingRadius, catapult.getZ() + 0.5D);
    }

    public static double captureDistanceSquared(
            Vector3dc wheelCenterWorld,
            BlockPos catapult,
            PhysicsBodyView launcherView,
            double rollingRadius) {
        Vector3d targetWorld = targetModel(catapult, rollingRadius);
        // Without a launcher view the model point is used as the world point unchanged.
        if (launcherView != null) {
            launcherView.modelToWorldPosition(targetWorld, targetWorld);
        }
        return wheelCenterWorld.distanceSquared(targetWorld);
    }

    public static boolean insideCaptureRange(double distanceSquared) {
        // NaN, infinity and negative inputs fail; the comparison is strict, so exactly 1.5 blocks
        // is outside.
        return Double.isFinite(distanceSquared)
                && distanceSquared >= 0.0D
                && distanceSquared < CAPTURE_RADIUS * CAPTURE_RADIUS;
    }

    public static GenericConstraintSpec hinge(
            PhysicsBodyView wheel,
            Vector3dc wheelCenterBody,
            Vector3dc axleBody,
            BodyId launcher,
            PhysicsBodyView launcherView,
            BlockPos pos,
            Direction facing) {
        return hinge(wheel, wheelCenterBody, axleBody, launcher, launcherView, targetModel(pos), facing);
    }

    public static GenericConstraintSpec hinge(
            PhysicsBodyView wheel,
            Vector3dc wheelCenterBody,
            Vector3dc axleBody,
            BodyId launcher,
            PhysicsBodyView launcherView,
            Vector3dc launcherAnchor,
            Direction facing) {
        return hinge(wheel, wheelCenterBody, axleBody, launcher, launcherView, launcherAnchor, facing, 0.0D);
    }

    public static GenericConstraintSpec hinge(
            PhysicsBodyView wheel,
            Vector3dc wheelCenterBody,
            Vector3dc axleBody,
            BodyId launcher,
            PhysicsBodyView launcherView,
            Vector3dc launcherAnchor,
            Direction facing,
            double horizontalAngle) {
        return hinge(
                wheel,
                wheelCenterBody,
                axleBody,
                launcher,
                launcherView,
                launcherAnchor,
                facing,
                horizontalAngle,
                true);
    }

    public static GenericConstraintSpec hinge(
            PhysicsBodyView wheel,
            Vector3dc wheelCenterBody,
            Vector3dc axleBody,
            BodyId launcher,
            PhysicsBodyView launcherView,
            Vector3dc launcherAnchor,
            Direction facing,
            double horizontalAngle,
            boolean freeRotation) {
        return hinge(
                wheel,
                wheelCenterBody,
                axleBody,
                new Vector3d(0.0D, -1.0D, 0.0D),
                launcher,
                launcherView,
                launcherAnchor,
                facing,
                horizontalAngle,
                freeRotation);
    }

    public static GenericConstraintSpec hinge(
            PhysicsBodyView wheel,
            Vector3dc wheelCenterBody,
            Vector3dc axleBody,
            Vector3dc suspensionDownBody,
            BodyId launcher,
            PhysicsBodyView launcherView,
            Vector3dc launcherAnchor,
            Direction facing,
            double horizontalAngle,
            boolean freeRotation) {
        // A body cannot be jointed to itself, and only the ground body may lack a pose view.
        if (wheel.bodyId().equals(launcher)) {
            throw new IllegalArgumentException("Cannot capture the same body");
        }
        if (launcherView == null && !launcher.isGround()) {
            throw new IllegalArgumentException("Missing launcher pose");
        }

        // Launcher frame A has Z along the rail, Y world up and X = Y × Z; unit throws if forward
        // is vertical or degenerate.
        Vector3d z = CatapultRailGeometry.forward(facing, horizontalAngle);
        Vector3d y = new Vector3d(0.0D, 1.0D, 0.0D);
        Vector3d x = unit(new Vector3d(y).cross(z));
        Quaterniond localA = new Quaterniond()
                .setFromNormalized(new Matrix3d(x, y, z))
                .normalize();
        // For a moving launcher, frame A is carried into world space by the launcher's orientation
        // so the axle comparison below is done in world coordinates.
        Quaterniond worldA = launcherView == null
                ? new Quaterniond(localA)
                : new Quaterniond(launcherView.orientation()).mul(localA).normalize();

        Vector3d axisAWorld = worldA.transform(new Vector3d(1.0D, 0.0D, 0.0D));
        Vector3d axisBBody = unit(new Vector3d(axleBody));
        Vector3d axisBWorld = unit(wheel.bodyToWorldDirection(axisBBody));
        // Flips the wheel axle when it points against frame A's X so the frames join at the nearer
        // alignment rather than a half-turn away; the body and world copies flip together.
        if (axisAWorld.dot(axisBWorld) < 0.0D) {
            axisBWorld.negate();
            axisBBody.negate();
        }

        final Quaterniond localB;
        if (freeRotation) {
            // Turns frame A by the shortest rotation taking its X onto the wheel axle, then
            // expresses that world frame in the wheel's body space, so frame B's X is the axle.
            Quaterniond worldB = new Quaterniond()
                    .rotationTo(axisAWorld, axisBWorld)
                    .mul(worldA)
                    .normalize();
            localB = new Quaterniond(wheel.orientation()).invert().mul(worldB).normalize();
        } else {
            // A fixed wheel takes its up direction from the opposite of the
            // suspension-down axis in body space.
            Vector3d upB = unit(new Vector3d(suspensionDownBody)).negate();
            // Both vectors are unit length, so the dot is a cosine and must be within 1e-6 of
            // zero.
            if (Math.abs(axisBBody.dot(upB)) > 1.0E-6D) {
                throw new IllegalArgumentException("Axle must be perpendicular to suspension");
            }
            // Columns axle, up and axle × up form a right-handed basis matching frame A's X, Y, Z
            // layout.
            Vector3d frontB = unit(new Vector3d(axisBBody).cross(upB));
            localB = new Quaterniond()
                    .setFromNormalized(new Matrix3d(axisBBody, upB, frontB))
                    .normalize();
        }

        // All six axes start locked; free rotation releases only the axle twist, and forward
        // travel along the rail is always released.
        EnumSet<ConstraintAxis> locks = EnumSet.allOf(ConstraintAxis.class);
        if (freeRotation) {
            locks.remove(ConstraintAxis.ANGULAR_X);
        }
        locks.remove(ConstraintAxis.LINEAR_Z);
        return new GenericConstraintSpec(
                launcher,
                wheel.bodyId(),
                launcherAnchor,
                wheel.bodyToModelPosition(wheelCenterBody),
                localA,
                localB,
                locks);
    }

    /**
     * Builds the latch for a guide: same bodies, anchors and frames, locking
     * only forward translation.
     */
    public static GenericConstraintSpec latch(GenericConstraintSpec guide) {
        // Rejects null and any guide that already locks LINEAR_Z.
        if (guide == null || guide.lockedAxes().contains(ConstraintAxis.LINEAR_Z)) {
            throw new IllegalArgumentException("Latch requires a guide with free forward translation");
        }
        return new GenericConstraintSpec(
                guide.bodyA(),
                guide.bodyB(),
                guide.anchorA(),
                guide.anchorB(),
                guide.frameA(),
                guide.frameB(),
                EnumSet.of(ConstraintAxis.LINEAR_Z));
    }

    public static GenericConstraintSpec suspension(
            PhysicsBodyView wheel,
            Vector3dc extendedAxleModel,
            Vector3dc axleBody,
            Vector3dc suspensionDownBody,
            BodyId launcher,
            PhysicsBodyView launcherView,
            BlockPos pos,
            Direction facing) {
        return suspension(
                wheel,
                extendedAxleModel,
                axleBody,
                suspensionDownBody,
                launcher,
                launcherView,
                targetModel(pos),
                facing);
    }

    public static GenericConstraintSpec suspension(
            PhysicsBodyView wheel,
            Vector3dc extendedAxleModel,
            Vector3dc axleBody,
            Vector3dc suspensionDownBody,
            BodyId launcher,
            PhysicsBodyView launcherView,
            Vector3dc launcherAnchor,
            Direction facing) {
        return suspension(
                wheel,
                extendedAxleModel,
                axleBody,
                suspensionDownBody,
                launcher,
                launcherView,
                launcherAnchor,
                facing,
                0.0D);
    }

    public static GenericConstraintSpec suspension(
            PhysicsBodyView wheel,
            Vector3dc extendedAxleModel,
            Vector3dc axleBody,
            Vector3dc suspensionDownBody,
            BodyId launcher,
            PhysicsBodyView launcherView,
            Vector3dc launcherAnchor,
            Direction facing,
            double horizontalAngle) {
        return suspension(
                wheel,
                extendedAxleModel,
                axleBody,
                suspensionDownBody,
                launcher,
                launcherView,
                launcherAnchor,
                facing,
                horizontalAngle,
                true);
    }

    public static GenericConstraintSpec suspension(
            PhysicsBodyView wheel,
            Vector3dc extendedAxleModel,
            Vector3dc axleBody,
            Vector3dc suspensionDownBody,
            BodyId launcher,
            PhysicsBodyView launcherView,
            Vector3dc launcherAnchor,
            Direction facing,
            double horizontalAngle,
            boolean freeRotation) {
        // Both vectors are normalized and must be perpendicular; the down axis is passed to hinge
        // as its suspension argument, so in fixed mode frame B's Y is the strut's up direction.
        Vector3d x = unit(new Vector3d(axleBody));
        Vector3d y = unit(new Vector3d(suspensionDownBody));
        if (Math.abs(x.dot(y)) > 1.0E-6D) {
            throw new IllegalArgumentException("Axle must be perpendicular to suspension");
        }
        // The wheel anchor is the extended axle point converted to body space, which hinge
        // converts back to model space.
        GenericConstraintSpec rail = hinge(
                wheel,
                wheel.modelToBodyPosition(extendedAxleModel),
                x,
                y,
                launcher,
                launcherView,
                launcherAnchor,
                facing,
                horizontalAngle,
                freeRotation);
        EnumSet<ConstraintAxis> locks = EnumSet.copyOf(rail.lockedAxes());
        // Unlocking Y leaves travel along frame A's up axis to whatever generic limit a
        // configuration sets, such as suspensionLimits.
        locks.remove(ConstraintAxis.LINEAR_Y);
        return new GenericConstraintSpec(
                rail.bodyA(),
                rail.bodyB(),
                rail.anchorA(),
                rail.anchorB(),
                rail.frameA(),
                rail.frameB(),
                locks);
    }

    /** Assumes an aligned, upright chassis (up projection of 1). */
    public static ConstraintConfiguration suspensionLimits(double restTravel) {
        return suspensionLimits(restTravel, 1.0D);
    }

    /** Converts rest travel into linear-Y limits scaled by the given up projection. */
    public static ConstraintConfiguration suspensionLimits(double restTravel, double upProjection) {
        if (!Double.isFinite(restTravel) || restTravel < 0.0D) {
            throw new IllegalArgumentException("Invalid suspension travel");
        }
        if (!Double.isFinite(upProjection)) {
            throw new IllegalArgumentException("Invalid suspension projection");
        }
        // The range always includes 0 and at most one endpoint is nonzero; e.g. travel 0.3 upright
        // gives [-0.3, 0], a projection of -1 gives [0, 0.3], and projections beyond ±1 are
        // clamped.
        double compressedEndpoint = -restTravel * Math.clamp(upProjection, -1.0D, 1.0D);
        return ConstraintConfiguration.EMPTY.withGenericLimit(
                ConstraintAxis.LINEAR_Y,
                Math.min(0.0D, compressedEndpoint),
                Math.max(0.0D, compressedEndpoint));
    }

    /** Derives the up projection from the wheel's suspension axis and the launcher's up axis. */
    public static ConstraintConfiguration suspensionLimits(
            double restTravel,
            PhysicsBodyView wheel,
            Vector3dc suspensionDownBody,
            PhysicsBodyView launcher) {
        // Strut up is the world direction opposite the suspension-down axis; its dot with the
        // launcher's up, or world up without a launcher, is the cosine used as projection, e.g. a
        // 60° tilt gives 0.5, so travel 0.4 yields [-0.2, 0].
        Vector3d strutUp = unit(wheel.bodyToWorldDirection(suspensionDownBody)).negate();
        Vector3d platformUp = launcher == null
                ? new Vector3d(0.0D, 1.0D, 0.0D)
                : unit(launcher.bodyToWorldDirection(new Vector3d(0.0D, 1.0D, 0.0D)));
        return suspensionLimits(restTravel, strutUp.dot(platformUp));
    }

    private static Vector3d unit(Vector3d vector) {
        // Rejects non-finite components and squared length under 1e-12 before normalizing in
        // place.
        if (!vector.isFinite() || vector.lengthSquared() < EPSILON) {
            throw new IllegalArgumentException("Invalid hinge axis");
        }
        return vector.normalize();
    }
}
