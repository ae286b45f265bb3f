// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.anchor.AnchorControl: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.anchor;

import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.PhysicsControl;
import com.verr1.synaxis.foundation.physics.PhysicsStepContext;

import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import org.joml.Vector3d;

/** Linear drag (or square drag), extra gravity (an acceleration) and angular drag. */
public final class AnchorControl implements PhysicsControl {
    private final Supplier<AnchorConfig> config;
    private final DoubleSupplier drag;
    private final DoubleSupplier gravity;
    private final DoubleSupplier angularDrag;
    private final BooleanSupplier dragAtPoint;
    private final BooleanSupplier gravityAtPoint;
    private final BooleanSupplier squareDrag;

    public AnchorControl(Supplier<AnchorConfig> config, DoubleSupplier drag, DoubleSupplier gravity,
                         DoubleSupplier angularDrag, BooleanSupplier dragAtPoint, BooleanSupplier gravityAtPoint,
                         BooleanSupplier squareDrag) {
        this.config = config;
        this.drag = drag;
        this.gravity = gravity;
        this.angularDrag = angularDrag;
        this.dragAtPoint = dragAtPoint;
        this.gravityAtPoint = gravityAtPoint;
        this.squareDrag = squareDrag;
    }

    @Override
    public void tick(PhysicsStepContext context) {
        AnchorConfig anchor = config.get();
        PhysicsBodyView body = context.self();
        if (anchor == null || body.isEmpty()) {
            return;
        }
        Vector3d arm = body.modelToBodyPosition(anchor.pointModel());
        Vector3d center = new Vector3d();
        Vector3d pointVelocity = new Vector3d(body.omega()).cross(body.bodyToWorldDirection(arm)).add(body.velocity());
        Vector3d velocity = dragAtPoint.getAsBoolean() ? pointVelocity : new Vector3d(body.velocity());
        double scale = squareDrag.getAsBoolean() ? velocity.length() : 1.0;
        Vector3d dragForce = velocity.mul(-drag.getAsDouble() * scale);
        Vector3d gravityForce = new Vector3d(0.0, -gravity.getAsDouble() * body.mass(), 0.0);
        Vector3d torque = new Vector3d(body.omega()).mul(-angularDrag.getAsDouble());
        if (dragForce.isFinite()) {
            context.forces().applyWorldForceAtLocalPoint(dragForce, dragAtPoint.getAsBoolean() ? arm : center);
        }
        if (gravityForce.isFinite()) {
            context.forces().applyWorldForceAtLocalPoint(gravityForce, gravityAtPoint.getAsBoolean() ? arm : center);
        }
        if (torque.isFinite()) {
            context.forces().applyWorldTorque(torque);
        }
    }
}
