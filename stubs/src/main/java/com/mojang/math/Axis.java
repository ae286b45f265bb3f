// Stand-in for Minecraft (Mojang libraries)'s com.mojang.math.Axis: only what control_engineering calls, written from its calls.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
    Axis XN = angle -> new Quaternionf().rotationAxis(angle, -1.0F, 0.0F, 0.0F);
    Axis XP = angle -> new Quaternionf().rotationAxis(angle, 1.0F, 0.0F, 0.0F);
    Axis YN = angle -> new Quaternionf().rotationAxis(angle, 0.0F, -1.0F, 0.0F);
    Axis YP = angle -> new Quaternionf().rotationAxis(angle, 0.0F, 1.0F, 0.0F);
    Axis ZN = angle -> new Quaternionf().rotationAxis(angle, 0.0F, 0.0F, -1.0F);
    Axis ZP = angle -> new Quaternionf().rotationAxis(angle, 0.0F, 0.0F, 1.0F);

    static Axis of(Vector3f axis) {
        return angle -> new Quaternionf().rotationAxis(angle, axis);
    }

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
