/*
 * Registers the Ponder tutorial scenes for this mod's fixed controllers and thrust core. Both
 * fixed controller sizes share three storyboards, which all reuse the single "fixed_controller"
 * schematic template. The thrust core gets four storyboards, each with its own template, and the
 * two appearance scenes use separate builder methods.
 */
package com.prirazo.controlengineering.integration.create.ponder;

import com.prirazo.controlengineering.ControlEngineering;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public final class ControlEngineeringPonderPlugin implements PonderPlugin {
    @Override
    public String getModId() {
        // This literal id is reported to Ponder as the owning mod of the registered scenes.
        return "control_engineering";
    }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        // Passing both item ids to one forComponents call attaches the same three storyboards to
        // the small and large controller entries alike.
        helper.forComponents(
                ControlEngineering.FIXED_TWEAKED_CONTROLLER_ITEM.getId(),
                ControlEngineering.LARGE_FIXED_TWEAKED_CONTROLLER_ITEM.getId())
                .addStoryBoard("fixed_controller", FixedControllerScenes::basics)
                .addStoryBoard("fixed_controller", FixedControllerScenes::signalOutput)
                .addStoryBoard("fixed_controller", FixedControllerScenes::otherMatters);

        // The thrust core scenes are listed in the order they are added, from basics through
        // consumables to the two appearance scenes.
        helper.forComponents(ControlEngineering.THRUST_CORE_ITEM.getId())
                .addStoryBoard("thrust_core_basics", ThrustCoreScenes::basics)
                .addStoryBoard("thrust_core_consumables", ThrustCoreScenes::consumables)
                .addStoryBoard("thrust_core_appearance_1", ThrustCoreScenes::appearanceAndControl)
                .addStoryBoard("thrust_core_appearance_2", ThrustCoreScenes::appearanceAndControl2);
    }
}
