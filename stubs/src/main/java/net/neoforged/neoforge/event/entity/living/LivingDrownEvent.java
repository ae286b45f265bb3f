// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.LivingDrownEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Carries only the entity and bubble count, while NeoForge's event also carries whether the entity
 * is drowning and the damage amount.
 */
public class LivingDrownEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;
    private int bubbleCount;

    public LivingDrownEvent(LivingEntity entity, int bubbleCount) {
        this.entity = entity;
        this.bubbleCount = bubbleCount;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public int getBubbleCount() {
        return bubbleCount;
    }

    public void setBubbleCount(int bubbleCount) {
        this.bubbleCount = bubbleCount;
    }
}
