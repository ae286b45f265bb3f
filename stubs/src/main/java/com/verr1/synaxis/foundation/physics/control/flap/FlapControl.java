// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.flap.FlapControl: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.flap;

import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.PhysicsControl;
import com.verr1.synaxis.foundation.physics.PhysicsStepContext;
import com.verr1.synaxis.foundation.physics.control.jet.JetVectoringMath;

import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import org.joml.Vector3d;

/** A flat plate: the air at the flap pushes back along its normal, turned by angle and tilt (radians). */
public final class FlapControl implements PhysicsControl {
    private final Supplier<FlapConfig> config;
    private final DoubleSupplier angle;
    private final DoubleSupplier tilt;

    public FlapControl(Supplier<FlapConfig> config, DoubleSupplier angle, DoubleSupplier tilt) {
        this.config = config;
        this.angle = angle;
        this.tilt = tilt;
    }

    @Override
    public void tick(PhysicsStepContext context) {
        FlapConfig flap = config.get();
        PhysicsBodyView body = context.self();
        if (flap == null || body.isEmpty()) {
            return;
        }
        Vector3d normal = body.bodyToWorldDirection(
                JetVectoringMath.direction(flap.normal(), tilt.getAsDouble(), angle.getAsDouble()));
        Vector3d arm = body.modelToBodyPosition(flap.pointModel());
        Vector3d armWorld = body.bodyToWorldDirection(arm);
        Vector3d airVelocity = new Vector3d(body.omega()).cross(armWorld).add(body.velocity());
        double normalSpeed = airVelocity.dot(normal);
        Vector3d force = normal.mul(-flap.liftRatio() * normalSpeed * airVelocity.length());
        if (force.isFinite() && arm.isFinite() && force.lengthSquared() > 0.0) {
            context.forces().applyWorldForceAtLocalPoint(force, arm);
        }
    }
}
