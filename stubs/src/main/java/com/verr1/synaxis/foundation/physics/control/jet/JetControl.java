// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.jet.JetControl: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.jet;

import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.PhysicsControl;
import com.verr1.synaxis.foundation.physics.PhysicsStepContext;

import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import org.joml.Vector3d;

/** Pushes with the thrust along the nozzle direction, swivelled by the two angles (radians). */
public final class JetControl implements PhysicsControl {
    private final Supplier<JetConfig> config;
    private final DoubleSupplier thrust;
    private final DoubleSupplier horizontal;
    private final DoubleSupplier vertical;

    public JetControl(Supplier<JetConfig> config, DoubleSupplier thrust, DoubleSupplier horizontal, DoubleSupplier vertical) {
        this.config = config;
        this.thrust = thrust;
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void tick(PhysicsStepContext context) {
        JetConfig jet = config.get();
        PhysicsBodyView body = context.self();
        double magnitude = thrust.getAsDouble();
        if (jet == null || body.isEmpty() || magnitude == 0.0 || !Double.isFinite(magnitude)) {
            return;
        }
        Vector3d local = JetVectoringMath.direction(jet.facing(), horizontal.getAsDouble(), vertical.getAsDouble());
        Vector3d force = body.bodyToWorldDirection(local).mul(magnitude);
        Vector3d arm = body.modelToBodyPosition(jet.pointModel());
        if (force.isFinite() && arm.isFinite()) {
            context.forces().applyWorldForceAtLocalPoint(force, arm);
        }
    }
}
