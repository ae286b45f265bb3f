// Stand-in for Ponder's net.createmod.ponder.api.element.ParrotPose: only what control_engineering calls, written from its calls.
package net.createmod.ponder.api.element;

public class ParrotPose {
    public static class FacePointOfInterestPose {
    }
}
