// Stand-in for Gearwork's com.verr1.gearwork.wheel.model.WheelNodeState: only what control_engineering calls, written from its calls.
package com.verr1.gearwork.wheel.model;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/** A wheel's profile and its mount frame in the body's body space. */
public record WheelNodeState(
        WheelProfile profile,
        Vector3dc anchorBody,
        Vector3dc suspensionAxisBody,
        Vector3dc driveAxisBody,
        Vector3dc axleAxisBody
) {
    public WheelNodeState {
        anchorBody = new Vector3d(anchorBody);
        suspensionAxisBody = new Vector3d(suspensionAxisBody);
        driveAxisBody = new Vector3d(driveAxisBody);
        axleAxisBody = new Vector3d(axleAxisBody);
    }
}
