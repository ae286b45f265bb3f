// Stand-in for Minecraft's net.minecraft.world.entity.Mob: only what control_engineering calls, written from its calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
