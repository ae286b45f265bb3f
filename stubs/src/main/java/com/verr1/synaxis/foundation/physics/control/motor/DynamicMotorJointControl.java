// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.motor.DynamicMotorJointControl: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.motor;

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

/** Servo driving the rotor of an active constraint (its other body) toward the target angle. */
public final class DynamicMotorJointControl implements PhysicsControl {
    private final AtomicReference<DynamicMotorConfig> config;
    private final AtomicReference<DynamicMotorJointConfig> joint;
    private final Supplier<ConstraintKey> constraint;
    private final DoubleSupplier target;
    private final DoubleSupplier angleOffset;
    private final DynamicMotorJointServoState servo;
    private final DynamicMotorKinematics kinematics;
    private final AtomicReference<DynamicMotorTelemetry> telemetry;

    public DynamicMotorJointControl(AtomicReference<DynamicMotorConfig> config,
                                    AtomicReference<DynamicMotorJointConfig> joint, Supplier<ConstraintKey> constraint,
                                    DoubleSupplier target, DoubleSupplier angleOffset, DynamicMotorJointServoState servo,
                                    DynamicMotorKinematics kinematics, AtomicReference<DynamicMotorTelemetry> telemetry) {
        this.config = config;
        this.joint = joint;
        this.constraint = constraint;
        this.target = target;
        this.angleOffset = angleOffset;
        this.servo = servo;
        this.kinematics = kinematics;
        this.telemetry = telemetry;
    }

    @Override
    public void tick(PhysicsStepContext context) {
        DynamicMotorConfig motor = config.get();
        DynamicMotorJointConfig gains = joint.get();
        ConstraintKey key = constraint.get();
        PhysicsBodyView stator = context.self();
        if (motor == null || gains == null || key == null || stator.isEmpty()
                || !context.constraintAccess().isActive(key)) {
            return;
        }
        ConstraintSpec spec = context.constraintAccess().spec(key).orElse(null);
        if (spec == null) {
            return;
        }
        BodyId rotor = spec.bodyA().equals(stator.bodyId()) ? spec.bodyB() : spec.bodyA();
        Vector3d axis = MotorMath.worldAxis(stator, motor.axisBody());
        double dt = context.timeStep();
        if (axis == null || !(dt > 0.0)) {
            return;
        }
        kinematics.update(MotorMath.relativeSpeed(context, stator, rotor, axis), dt);
        double error = target.getAsDouble() - (kinematics.angle() + angleOffset.getAsDouble());
        if (!Double.isFinite(error)) {
            return;
        }
        double command = gains.stiffness() * error + gains.integral() * servo.accumulate(error, dt)
                - gains.damping() * kinematics.speed();
        double limit = Math.abs(gains.maxTorque());
        double applied = Double.isFinite(command) ? Math.clamp(command, -limit, limit) : 0.0;
        MotorMath.applyTorque(context, rotor, axis, applied);
        telemetry.set(new DynamicMotorTelemetry(kinematics.angle(), kinematics.speed(), applied));
    }
}
