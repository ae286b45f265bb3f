// Stand-in for Ponder's net.createmod.ponder.api.registration.PonderPlugin: only what control_engineering calls, written from its calls.
package net.createmod.ponder.api.registration;

import net.minecraft.resources.ResourceLocation;

public interface PonderPlugin {
    String getModId();

    default void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
    }
}
