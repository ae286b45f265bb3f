// Stand-in for Ponder's net.createmod.ponder.api.element.ParrotPose: only what control_engineering calls, written from its calls.
package net.createmod.ponder.api.element;

import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.phys.Vec3;

public abstract class ParrotPose {
    public void tick(PonderScene scene, Parrot entity, Vec3 location) {
    }

    public static class FacePointOfInterestPose extends ParrotPose {
        /**
         * No-op; Ponder turns the parrot to the point of interest.
         */
        @Override
        public void tick(PonderScene scene, Parrot entity, Vec3 location) {
            super.tick(scene, entity, location);
        }
    }
}
