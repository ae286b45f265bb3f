// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.motor.DynamicMotorForceControl: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.motor;

import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.PhysicsControl;
import com.verr1.synaxis.foundation.physics.PhysicsStepContext;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.DoubleSupplier;

import org.joml.Vector3d;

/** Applies the requested torque (clamped) between stator and rotor and reports the motion. */
public final class DynamicMotorForceControl implements PhysicsControl {
    private final AtomicReference<DynamicMotorConfig> config;
    private final AtomicReference<DynamicMotorForceConfig> force;
    private final DoubleSupplier torque;
    private final DynamicControllerPort controller;
    private final DynamicMotorKinematics kinematics;
    private final AtomicReference<DynamicMotorTelemetry> telemetry;

    public DynamicMotorForceControl(AtomicReference<DynamicMotorConfig> config,
                                    AtomicReference<DynamicMotorForceConfig> force, DoubleSupplier torque,
                                    DynamicControllerPort controller, DynamicMotorKinematics kinematics,
                                    AtomicReference<DynamicMotorTelemetry> telemetry) {
        this.config = config;
        this.force = force;
        this.torque = torque;
        this.controller = controller;
        this.kinematics = kinematics;
        this.telemetry = telemetry;
    }

    @Override
    public void tick(PhysicsStepContext context) {
        DynamicMotorConfig motor = config.get();
        DynamicMotorForceConfig limits = force.get();
        PhysicsBodyView stator = context.self();
        if (motor == null || limits == null || stator.isEmpty()) {
            return;
        }
        Vector3d axis = MotorMath.worldAxis(stator, motor.axisBody());
        if (axis == null) {
            return;
        }
        kinematics.update(MotorMath.relativeSpeed(context, stator, motor.rotor(), axis), context.timeStep());
        double requested = torque.getAsDouble();
        double applied = Double.isFinite(requested)
                ? Math.clamp(requested, -Math.abs(limits.maxTorque()), Math.abs(limits.maxTorque())) : 0.0;
        MotorMath.applyTorque(context, motor.rotor(), axis, applied);
        DynamicMotorTelemetry report = new DynamicMotorTelemetry(kinematics.angle(), kinematics.speed(), applied);
        telemetry.set(report);
        if (controller != null) {
            controller.accept(report);
        }
    }
}
