// Stand-in for Synaxis's com.verr1.synaxis.foundation.input.tweak.TweakControllerCompat: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.input.tweak;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class TweakControllerCompat {
    public static final String TWEAKERMINAL_KEY = "LinkedTweakerminal";
    private static final Set<Item> CONTROLLER_ITEMS = new CopyOnWriteArraySet<>();

    private TweakControllerCompat() {
    }

    public static void registerControllerItem(Item item) {
        CONTROLLER_ITEMS.add(item);
    }

    public static boolean isTweakedLinkedController(ItemStack stack) {
        return stack != null && !stack.isEmpty() && CONTROLLER_ITEMS.contains(stack.getItem());
    }

    public static UUID linkedTweakerminal(ItemStack stack) {
        if (!isTweakedLinkedController(stack)) {
            return null;
        }
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.hasUUID(TWEAKERMINAL_KEY) ? tag.getUUID(TWEAKERMINAL_KEY) : null;
    }
}
