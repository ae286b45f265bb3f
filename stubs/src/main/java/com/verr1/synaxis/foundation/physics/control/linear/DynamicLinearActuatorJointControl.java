// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.linear.DynamicLinearActuatorJointControl: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.linear;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.PhysicsControl;
import com.verr1.synaxis.foundation.physics.PhysicsStepContext;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKey;
import com.verr1.synaxis.foundation.physics.constraint.spec.ConstraintSpec;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import org.joml.Vector3d;

/** Servo pushing the slider of an active constraint (its other body) toward the target extension. */
public final class DynamicLinearActuatorJointControl implements PhysicsControl {
    private final AtomicReference<DynamicLinearActuatorConfig> config;
    private final AtomicReference<DynamicLinearActuatorJointConfig> joint;
    private final Supplier<ConstraintKey> constraint;
    private final DoubleSupplier target;
    private final LinearActuatorKinematics kinematics;
    private final AtomicReference<DynamicLinearActuatorTelemetry> telemetry;

    public DynamicLinearActuatorJointControl(AtomicReference<DynamicLinearActuatorConfig> config,
                                             AtomicReference<DynamicLinearActuatorJointConfig> joint,
                                             Supplier<ConstraintKey> constraint, DoubleSupplier target,
                                             LinearActuatorKinematics kinematics,
                                             AtomicReference<DynamicLinearActuatorTelemetry> telemetry) {
        this.config = config;
        this.joint = joint;
        this.constraint = constraint;
        this.target = target;
        this.kinematics = kinematics;
        this.telemetry = telemetry;
    }

    @Override
    public void tick(PhysicsStepContext context) {
        DynamicLinearActuatorConfig actuator = config.get();
        DynamicLinearActuatorJointConfig gains = joint.get();
        ConstraintKey key = constraint.get();
        PhysicsBodyView base = context.self();
        double dt = context.timeStep();
        if (actuator == null || gains == null || key == null || base.isEmpty() || !(dt > 0.0)
                || !context.constraintAccess().isActive(key)) {
            return;
        }
        ConstraintSpec spec = context.constraintAccess().spec(key).orElse(null);
        if (spec == null) {
            return;
        }
        BodyId slider = spec.bodyA().equals(base.bodyId()) ? spec.bodyB() : spec.bodyA();
        Vector3d axis = base.bodyToWorldDirection(actuator.axisBody());
        if (!axis.isFinite() || axis.lengthSquared() < 1.0e-12) {
            return;
        }
        axis.normalize();
        Vector3d sliderVelocity = slider.isGround() ? new Vector3d()
                : context.lookup(slider).map(view -> new Vector3d(view.velocity())).orElse(new Vector3d());
        kinematics.update(sliderVelocity.sub(base.velocity()).dot(axis), dt);
        double error = target.getAsDouble() - kinematics.position();
        double command = gains.stiffness() * error - gains.damping() * kinematics.speed();
        double limit = Math.abs(gains.maxForce());
        double applied = Double.isFinite(command) ? Math.clamp(command, -limit, limit) : 0.0;
        Vector3d force = new Vector3d(axis).mul(applied);
        if (!slider.isGround()) {
            context.forces(slider).ifPresent(sink -> sink.applyWorldForce(force));
        }
        context.forces().applyWorldForce(new Vector3d(force).negate());
        telemetry.set(new DynamicLinearActuatorTelemetry(kinematics.position(), kinematics.speed(), applied));
    }
}
