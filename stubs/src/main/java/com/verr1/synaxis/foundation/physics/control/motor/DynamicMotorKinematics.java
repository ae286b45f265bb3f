// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.motor.DynamicMotorKinematics: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.motor;

/** Rotor angle (radians, integrated from the relative speed) and speed (rad/s). */
public final class DynamicMotorKinematics {
    private double angle;
    private double speed;

    public synchronized void update(double relativeSpeed, double timeStep) {
        speed = relativeSpeed;
        angle += relativeSpeed * timeStep;
    }

    public synchronized double angle() {
        return angle;
    }

    public synchronized double speed() {
        return speed;
    }
}
