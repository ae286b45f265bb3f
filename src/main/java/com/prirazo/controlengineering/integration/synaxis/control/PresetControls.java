/*
 * Factories that wrap each Synaxis physics control in a PublishedControl, so callers change a
 * control's inputs by publishing a whole new input record instead of changing the control. Each
 * factory receives a supplier of the input snapshot taken at the start of the step. It gives the
 * control lambdas that each read one field of that snapshot per call. The motor and linear
 * factories also adapt the config objects that those controls take as AtomicReferences, refilling
 * the references from the snapshot just before each tick is delegated. They pass the caller's
 * controller, servo, kinematics and telemetry objects through as given.
 */
package com.prirazo.controlengineering.integration.synaxis.control;

import com.verr1.synaxis.foundation.physics.constraint.ConstraintKey;
import com.verr1.synaxis.foundation.physics.control.anchor.AnchorConfig;
import com.verr1.synaxis.foundation.physics.control.anchor.AnchorControl;
import com.verr1.synaxis.foundation.physics.control.flap.FlapConfig;
import com.verr1.synaxis.foundation.physics.control.flap.FlapControl;
import com.verr1.synaxis.foundation.physics.control.jet.JetConfig;
import com.verr1.synaxis.foundation.physics.control.jet.JetControl;
import com.verr1.synaxis.foundation.physics.control.linear.DynamicLinearActuatorConfig;
import com.verr1.synaxis.foundation.physics.control.linear.DynamicLinearActuatorJointConfig;
import com.verr1.synaxis.foundation.physics.control.linear.DynamicLinearActuatorJointControl;
import com.verr1.synaxis.foundation.physics.control.linear.DynamicLinearActuatorTelemetry;
import com.verr1.synaxis.foundation.physics.control.linear.LinearActuatorKinematics;
import com.verr1.synaxis.foundation.physics.control.motor.DynamicControllerPort;
import com.verr1.synaxis.foundation.physics.control.motor.DynamicMotorConfig;
import com.verr1.synaxis.foundation.physics.control.motor.DynamicMotorForceConfig;
import com.verr1.synaxis.foundation.physics.control.motor.DynamicMotorForceControl;
import com.verr1.synaxis.foundation.physics.control.motor.DynamicMotorJointConfig;
import com.verr1.synaxis.foundation.physics.control.motor.DynamicMotorJointControl;
import com.verr1.synaxis.foundation.physics.control.motor.DynamicMotorJointServoState;
import com.verr1.synaxis.foundation.physics.control.motor.DynamicMotorKinematics;
import com.verr1.synaxis.foundation.physics.control.motor.DynamicMotorTelemetry;
import com.verr1.synaxis.foundation.physics.control.propeller.PropellerConfig;
import com.verr1.synaxis.foundation.physics.control.propeller.PropellerControl;

import java.util.concurrent.atomic.AtomicReference;

public final class PresetControls {

    private PresetControls() {
    }

    /**
     * An input record holds every value a control reads in a step. Publishing a new record
     * replaces all of them together at the next tick, so a step never mixes fields from two
     * publishes.
     */
    public record AnchorInput(
            AnchorConfig config,
            double drag,
            double gravity,
            double angularDrag,
            boolean dragAtPoint,
            boolean gravityAtPoint,
            boolean squareDrag
    ) {
    }

    public record JetInput(JetConfig config, double thrust, double horizontal, double vertical) {
    }

    public record PropellerInput(PropellerConfig config, double speed) {
    }

    public record FlapInput(FlapConfig config, double angle, double tilt) {
    }

    /**
     * Torque is read through a supplier, while config and force reach the control through
     * references that are refreshed each tick.
     */
    public record MotorForceInput(
            DynamicMotorConfig config,
            DynamicMotorForceConfig force,
            double torque
    ) {
    }

    /**
     * Constraint, target and angle offset are read through suppliers whenever the joint control
     * asks for them; config and joint travel through per-tick references.
     */
    public record MotorJointInput(
            DynamicMotorConfig config,
            DynamicMotorJointConfig joint,
            ConstraintKey constraint,
            double target,
            double angleOffset
    ) {
    }

    public record LinearInput(
            DynamicLinearActuatorConfig config,
            DynamicLinearActuatorJointConfig joint,
            ConstraintKey constraint,
            double target
    ) {
    }

    public static PublishedControl<AnchorInput> anchor(final AnchorInput initial) {
        // Every supplier calls input.get() again, which returns the snapshot PublishedControl took
        // for the current step, so all seven fields come from the same record.
        return new PublishedControl<>(initial, input -> new AnchorControl(
                () -> input.get().config(),
                () -> input.get().drag(),
                () -> input.get().gravity(),
                () -> input.get().angularDrag(),
                () -> input.get().dragAtPoint(),
                () -> input.get().gravityAtPoint(),
                () -> input.get().squareDrag()
        ));
    }

    public static PublishedControl<JetInput> jet(final JetInput initial) {
        // Same pattern as anchor: thrust, horizontal and vertical are all read from the step's
        // snapshot.
        return new PublishedControl<>(initial, input -> new JetControl(
                () -> input.get().config(),
                () -> input.get().thrust(),
                () -> input.get().horizontal(),
                () -> input.get().vertical()
        ));
    }

    public static PublishedControl<PropellerInput> propeller(final PropellerInput initial) {
        return new PublishedControl<>(initial, input -> new PropellerControl(
                () -> input.get().config(),
                () -> input.get().speed()
        ));
    }

    public static PublishedControl<FlapInput> flap(final FlapInput initial) {
        return new PublishedControl<>(initial, input -> new FlapControl(
                () -> input.get().config(),
                () -> input.get().angle(),
                () -> input.get().tilt()
        ));
    }

    public static PublishedControl<MotorForceInput> motorForce(
            final MotorForceInput initial,
            final DynamicControllerPort controller,
            final DynamicMotorKinematics kinematics,
            final AtomicReference<DynamicMotorTelemetry> telemetry
    ) {
        return new PublishedControl<>(initial, input -> {
            // These references start out null. The control can only be reached through the
            // returned lambda, so the references are always set before its first tick.
            final AtomicReference<DynamicMotorConfig> config = new AtomicReference<>();
            final AtomicReference<DynamicMotorForceConfig> force = new AtomicReference<>();
            final DynamicMotorForceControl control = new DynamicMotorForceControl(
                    config,
                    force,
                    () -> input.get().torque(),
                    controller,
                    kinematics,
                    telemetry
            );
            // Refresh the config references from the current input before each step
            return context -> {
                config.set(input.get().config());
                force.set(input.get().force());
                control.tick(context);
            };
        });
    }

    /**
     * The servo state, kinematics and telemetry reference are handed to the control as given and
     * are not replaced per step.
     */
    public static PublishedControl<MotorJointInput> motorJoint(
            final MotorJointInput initial,
            final DynamicMotorJointServoState servo,
            final DynamicMotorKinematics kinematics,
            final AtomicReference<DynamicMotorTelemetry> telemetry
    ) {
        return new PublishedControl<>(initial, input -> {
            final AtomicReference<DynamicMotorConfig> config = new AtomicReference<>();
            final AtomicReference<DynamicMotorJointConfig> jointConfig = new AtomicReference<>();
            final DynamicMotorJointControl control = new DynamicMotorJointControl(
                    config,
                    jointConfig,
                    () -> input.get().constraint(),
                    () -> input.get().target(),
                    () -> input.get().angleOffset(),
                    servo,
                    kinematics,
                    telemetry
            );
            // Repeats the motorForce refresh: config and joint are copied from the current
            // snapshot into the references, and then the control ticks with them.
            return context -> {
                config.set(input.get().config());
                jointConfig.set(input.get().joint());
                control.tick(context);
            };
        });
    }

    /**
     * The linear variant has no angle offset and takes linear kinematics; otherwise it mirrors
     * motorJoint.
     */
    public static PublishedControl<LinearInput> linear(
            final LinearInput initial,
            final LinearActuatorKinematics kinematics,
            final AtomicReference<DynamicLinearActuatorTelemetry> telemetry
    ) {
        return new PublishedControl<>(initial, input -> {
            final AtomicReference<DynamicLinearActuatorConfig> config = new AtomicReference<>();
            final AtomicReference<DynamicLinearActuatorJointConfig> jointConfig = new AtomicReference<>();
            final DynamicLinearActuatorJointControl control = new DynamicLinearActuatorJointControl(
                    config,
                    jointConfig,
                    () -> input.get().constraint(),
                    () -> input.get().target(),
                    kinematics,
                    telemetry
            );
            // Both references are set from the snapshot before control.tick, so the actuator never
            // reads a config left over from an earlier publish.
            return context -> {
                config.set(input.get().config());
                jointConfig.set(input.get().joint());
                control.tick(context);
            };
        });
    }
}
