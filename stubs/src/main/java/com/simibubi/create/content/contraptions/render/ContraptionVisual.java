// Stand-in for Create's com.simibubi.create.content.contraptions.render.ContraptionVisual: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.contraptions.render;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;

import dev.engine_room.flywheel.api.visual.EntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;

public class ContraptionVisual<E extends AbstractContraptionEntity> implements EntityVisual<E> {
    protected final VisualizationContext context;
    protected final E entity;

    /**
     * Builds nothing in this stub; Create's visual sets up the contraption's block models.
     */
    public ContraptionVisual(VisualizationContext context, E entity, float partialTick) {
        this.context = context;
        this.entity = entity;
    }

    @Override
    public E entity() {
        return entity;
    }
}
