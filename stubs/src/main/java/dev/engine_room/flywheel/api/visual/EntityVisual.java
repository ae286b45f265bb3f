// Stand-in for Flywheel's dev.engine_room.flywheel.api.visual.EntityVisual: only what control_engineering calls, written from its calls.
package dev.engine_room.flywheel.api.visual;

import net.minecraft.world.entity.Entity;

public interface EntityVisual<T extends Entity> {
    T entity();
}
