// Stand-in for Create's com.simibubi.create.AllItems: only what control_engineering names, written from its calls.
package com.simibubi.create;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.RegisterEvent;

public class AllItems {
    /** Registers the Create items control_engineering names by id, when the item registry is filled. */
    public static void register(RegisterEvent event) {
        // A plain Item in this stub, unlike Create's WrenchItem.
        event.register(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(Create.ID, "wrench"), () -> new Item(new Item.Properties()));
    }
}
