// Stand-in for Ponder's net.createmod.ponder.api.element.EntityElement: only what control_engineering calls, written from its calls.
package net.createmod.ponder.api.element;

import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;

public interface EntityElement {
    void ifPresent(Consumer<Entity> action);
}
