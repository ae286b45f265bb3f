// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.propeller.PropellerControl: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.propeller;

import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.PhysicsControl;
import com.verr1.synaxis.foundation.physics.PhysicsStepContext;

import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import org.joml.Vector3d;

/** Thrust along the axis, ratio * speed * |speed|, at the hub. */
public final class PropellerControl implements PhysicsControl {
    private final Supplier<PropellerConfig> config;
    private final DoubleSupplier speed;

    public PropellerControl(Supplier<PropellerConfig> config, DoubleSupplier speed) {
        this.config = config;
        this.speed = speed;
    }

    @Override
    public void tick(PhysicsStepContext context) {
        PropellerConfig propeller = config.get();
        PhysicsBodyView body = context.self();
        double spin = speed.getAsDouble();
        if (propeller == null || body.isEmpty() || spin == 0.0 || !Double.isFinite(spin)) {
            return;
        }
        Vector3d axis = new Vector3d(propeller.facing().getStepX(), propeller.facing().getStepY(), propeller.facing().getStepZ());
        Vector3d force = body.bodyToWorldDirection(axis).mul(propeller.thrustRatio() * spin * Math.abs(spin));
        Vector3d arm = body.modelToBodyPosition(propeller.pointModel());
        if (force.isFinite() && arm.isFinite()) {
            context.forces().applyWorldForceAtLocalPoint(force, arm);
        }
    }
}
