// Stand-in for Create Tweaked Controllers' com.getitemfromblock.create_tweaked_controllers.item.ModDataComponents: only what control_engineering calls, written from its calls.
package com.getitemfromblock.create_tweaked_controllers.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.component.ItemContainerContents;

public class ModDataComponents {
    public static final DataComponentType<ItemContainerContents> TWEAKED_CONTROLLER_ITEMS =
            DataComponentType.<ItemContainerContents>builder().build();
}
