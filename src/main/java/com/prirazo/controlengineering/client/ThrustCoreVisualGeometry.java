/*
 * Turns thrust core aiming data into values for rendering. coreRotation builds the body's aim
 * rotation from the facing basis and the two aim angles. It is expressed relative to the facing
 * rotation, which ThrustCoreRenderer applies to the pose before drawing the body. markerBounds
 * returns a small box around the core's block center after it passes through the frame and the
 * physics render view. It returns empty when the view is unavailable or a point is not finite.
 */
package com.prirazo.controlengineering.client;

import com.prirazo.controlengineering.component.thrustcore.ThrustCoreFrame;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreGeometry;
import com.prirazo.controlengineering.integration.synaxis.device.thrustcore.ThrustCorePhysicsControl;
import com.verr1.synaxis.foundation.physics.render.PhysicsRenderView;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;

public final class ThrustCoreVisualGeometry {
    public static final float CORE_CENTER_X = 0.5F;
    public static final float CORE_CENTER_Y = 0.65625F;
    public static final float CORE_CENTER_Z = 0.5F;
    public static final double MARKER_SIZE = 0.125;

    private ThrustCoreVisualGeometry() {
    }

    public static Quaternionf coreRotation(Direction facing, double horizontal, double vertical) {
        ThrustCoreGeometry.Basis basis = ThrustCorePhysicsControl.basis(facing);
        // Each column is a local unit axis rotated by the aim angles, so the matrix maps local
        // axes onto the current aim.
        Matrix3f live = new Matrix3f()
                .setColumn(0, vector(basis.rotate(new ThrustCoreGeometry.Vector(1.0, 0.0, 0.0), horizontal, vertical)))
                .setColumn(1, vector(basis.rotate(new ThrustCoreGeometry.Vector(0.0, 1.0, 0.0), horizontal, vertical)))
                .setColumn(2, vector(basis.rotate(new ThrustCoreGeometry.Vector(0.0, 0.0, 1.0), horizontal, vertical)));
        Quaternionf base = facing.getRotation();
        // Computes conjugate(base) * live * base, which expresses the aim rotation in the frame
        // left after the facing rotation; swapping the order would turn the body the wrong way.
        return new Quaternionf(base).conjugate()
                .mul(new Quaternionf().setFromNormalized(live)).mul(base).normalize();
    }

    private static Vector3f vector(ThrustCoreGeometry.Vector value) {
        return new Vector3f((float) value.x(), (float) value.y(), (float) value.z());
    }

    public static Optional<AABB> markerBounds(
            BlockPos pos, Direction facing, ThrustCoreFrame frame, PhysicsRenderView view
    ) {
        if (!view.available()) {
            return Optional.empty();
        }
        ThrustCoreGeometry.Basis basis = ThrustCorePhysicsControl.basis(facing);
        // Starts from the block center (position + 0.5 on each axis) and maps it through the basis
        // and frame.
        ThrustCoreGeometry.Vector world = basis.point(new ThrustCoreGeometry.Vector(
                pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5), frame);
        if (!world.finite()) {
            return Optional.empty();
        }
        Vector3d anchor = new Vector3d(world.x(), world.y(), world.z());
        Vector3d displayed = view.modelToWorldPosition(anchor, new Vector3d());
        if (!displayed.isFinite()) {
            return Optional.empty();
        }
        // A half size of 0.0625 gives a 0.125-wide cube centered on the displayed point.
        double half = MARKER_SIZE * .5;
        return Optional.of(new AABB(
                displayed.x - half, displayed.y - half, displayed.z - half,
                displayed.x + half, displayed.y + half, displayed.z + half));
    }
}
