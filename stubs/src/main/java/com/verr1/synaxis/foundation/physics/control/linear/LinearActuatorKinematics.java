// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.linear.LinearActuatorKinematics: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.linear;

/** Extension along the axis, integrated from the relative speed. */
public final class LinearActuatorKinematics {
    private double position;
    private double speed;

    public synchronized void update(double relativeSpeed, double timeStep) {
        speed = relativeSpeed;
        position += relativeSpeed * timeStep;
    }

    public synchronized double position() {
        return position;
    }

    public synchronized double speed() {
        return speed;
    }
}
