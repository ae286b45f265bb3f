// Stand-in for Create Tweaked Controllers' item registration: only the entries control_engineering names by id, written from its calls.
package com.getitemfromblock.create_tweaked_controllers;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class TweakedControllersContent {
    private TweakedControllersContent() {
    }

    /** Registers the items control_engineering names by id, when the item registry is filled. */
    public static void register(RegisterEvent event) {
        // The item is registered as a plain Item with default properties, so it has none of the
        // real tweaked linked controller item's use behaviour.
        event.register(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("create_tweaked_controllers", "tweaked_linked_controller"),
                () -> new Item(new Item.Properties()));
    }
}
