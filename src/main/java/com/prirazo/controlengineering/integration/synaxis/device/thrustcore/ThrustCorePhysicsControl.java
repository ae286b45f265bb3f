/*
 * Applies a steerable thrust force to one physics body on each physics step. A game-side caller
 * attaches the control to a body, block position and facing through bind, and detaches it with
 * disable. tick then reads the latest frame from the supplier, turns its angles into a direction
 * in the bound basis, and pushes a force of the frame's thrust at the frame's point. When a
 * consumption runtime is given, it gates each step and is charged after a force is applied.
 */
package com.prirazo.controlengineering.integration.synaxis.device.thrustcore;

import com.prirazo.controlengineering.component.thrustcore.ThrustCoreConsumption;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreFrame;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreGeometry;
import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.PhysicsControl;
import com.verr1.synaxis.foundation.physics.PhysicsStepContext;
import com.verr1.synaxis.foundation.physics.control.jet.JetVectoringMath;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.joml.Vector3d;

public final class ThrustCorePhysicsControl implements PhysicsControl {
    /**
     * Everything tick needs about the attachment, replaced as a whole so tick never mixes a body
     * from one bind with a center from another.
     */
    private record Binding(BodyId body, ThrustCoreGeometry.Vector center, ThrustCoreGeometry.Basis basis) {}

    private final Supplier<ThrustCoreFrame> inputs;
    private final ThrustCoreConsumption.Runtime consumption;
    /**
     * Written by bind and disable and read once per tick; null means detached and makes tick do
     * nothing.
     */
    private volatile Binding binding;

    /**
     * Without a consumption runtime the thruster runs for free and the step length is never
     * checked.
     */
    public ThrustCorePhysicsControl(Supplier<ThrustCoreFrame> inputs) {
        this(inputs, null);
    }

    public ThrustCorePhysicsControl(
        Supplier<ThrustCoreFrame> inputs,
        ThrustCoreConsumption.Runtime consumption
    ) {
        this.inputs = inputs;
        this.consumption = consumption;
    }

    /**
     * The third axis is the block facing; the first two are the negated horizontal and vertical
     * jet directions of the opposite facing.
     */
    public static ThrustCoreGeometry.Basis basis(Direction facing) {
        Direction forceFacing = facing.getOpposite();
        return new ThrustCoreGeometry.Basis(
            vector(JetVectoringMath.horizontalDirection(forceFacing)).scale(-1.0),
            vector(JetVectoringMath.verticalDirection(forceFacing)).scale(-1.0),
            vector(facing)
        );
    }

    private static ThrustCoreGeometry.Vector vector(Direction direction) {
        return new ThrustCoreGeometry.Vector(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    /**
     * The center is the middle of the block, e.g. position (3, 64, -2) gives (3.5, 64.5, -1.5).
     */
    public void bind(BodyId body, BlockPos position, Direction facing) {
        this.binding = new Binding(
            body,
            new ThrustCoreGeometry.Vector(position.getX() + 0.5, position.getY() + 0.5, position.getZ() + 0.5),
            basis(facing)
        );
    }

    public void disable() {
        this.binding = null;
    }

    @Override public void tick(PhysicsStepContext context) {
        Binding bound = binding;
        ThrustCoreFrame frame = inputs.get();
        // Zero or non-finite thrust skips the step; a negative thrust passes and reverses the
        // force.
        if (bound == null || frame.thrust() == 0.0 || !Double.isFinite(frame.thrust())) return;
        if (consumption != null && !consumption.canRun()) return;
        // The step length only matters for consumption, so it is read and validated only then.
        double timeStep = consumption == null ? 0.0 : context.timeStep();
        if (consumption != null && (!Double.isFinite(timeStep) || timeStep <= 0.0)) return;
        PhysicsBodyView body = context.self();
        // The context's body must be the bound one and not empty or ground, or the force would
        // land on another body.
        if (body.isEmpty() || body.bodyId().isGround() || !body.bodyId().equals(bound.body)) return;
        ThrustCoreGeometry.Vector direction = bound.basis
            .direction(frame.horizontalAngle(), frame.verticalAngle()).scale(-1.0);
        ThrustCoreGeometry.Vector point = bound.basis.point(bound.center, frame);
        if (!direction.finite() || !point.finite()) return;
        Vector3d force = body.bodyToWorldDirection(
            new Vector3d(direction.x(), direction.y(), direction.z()), new Vector3d());
        double length = Math.hypot(Math.hypot(force.x, force.y), force.z);
        if (!Double.isFinite(length) || length < 1.0E-12) return;
        // Normalizes, then scales, so a rotated direction of length 2 with thrust 50 becomes a
        // force of magnitude 50 along it.
        force.div(length).mul(frame.thrust());
        // The lever arm is measured in body model space from the center of mass, the frame in
        // which the force call takes its point.
        Vector3d arm = new Vector3d(point.x(), point.y(), point.z())
            .sub(body.centerOfMassModel());
        Vector3d worldArm = body.bodyToWorldDirection(arm, new Vector3d());
        // The torque worldArm × force is checked too, so nothing non-finite reaches the solver.
        if (!force.isFinite() || !arm.isFinite()
            || !worldArm.isFinite() || !worldArm.cross(force, new Vector3d()).isFinite()) return;
        context.forces().applyWorldForceAtLocalPoint(force, arm);
        // Charged only after a force was actually applied.
        if (consumption != null) consumption.record(frame.thrust(), timeStep);
    }
}
