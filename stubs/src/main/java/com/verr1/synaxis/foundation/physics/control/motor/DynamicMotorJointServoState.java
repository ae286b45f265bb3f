// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.motor.DynamicMotorJointServoState: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.motor;

/** The servo's accumulated angle error. */
public final class DynamicMotorJointServoState {
    private double integral;

    public synchronized double accumulate(double error, double timeStep) {
        integral += error * timeStep;
        return integral;
    }

    public synchronized void reset() {
        integral = 0.0;
    }
}
