// Stand-in for Create's com.simibubi.create.AllPartialModels: only what control_engineering calls, written from its calls.
package com.simibubi.create;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.resources.ResourceLocation;

public class AllPartialModels {
    public static final PartialModel SHAFT_HALF = PartialModel.of(ResourceLocation.fromNamespaceAndPath(Create.ID, "block/shaft_half"));
}
