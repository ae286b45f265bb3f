// Stand-in for Aviation's dev.rew1nd.aviation.content.headphones.HeadphonesItem: only what control_engineering calls, written from its calls.
package dev.rew1nd.aviation.content.headphones;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

public class HeadphonesItem extends Item {
    public HeadphonesItem(Properties properties) {
        super(properties);
    }

    public static boolean isWornBy(LivingEntity wearer) {
        return wearer != null && wearer.getItemBySlot(EquipmentSlot.HEAD).getItem() instanceof HeadphonesItem;
    }
}
