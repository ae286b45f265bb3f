// Stand-in for Flywheel's dev.engine_room.flywheel.lib.visualization.SimpleEntityVisualizer: only what control_engineering calls, written from its calls.
package dev.engine_room.flywheel.lib.visualization;

import dev.engine_room.flywheel.api.visual.EntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class SimpleEntityVisualizer<T extends Entity> {
    /**
     * This stub records each visualizer only in its own static map, read back through
     * getVisualizer; Flywheel's builder registers it with Flywheel's visualizer registry instead.
     */
    private static final Map<EntityType<?>, SimpleEntityVisualizer<?>> VISUALIZERS = new HashMap<>();

    private final EntityType<T> type;
    private final Factory<T> factory;

    private SimpleEntityVisualizer(EntityType<T> type, Factory<T> factory) {
        this.type = type;
        this.factory = factory;
    }

    public static <T extends Entity> Builder<T> builder(EntityType<T> type) {
        return new Builder<>(type);
    }

    public static SimpleEntityVisualizer<?> getVisualizer(EntityType<?> type) {
        return VISUALIZERS.get(type);
    }

    public EntityVisual<? super T> createVisual(VisualizationContext context, T entity, float partialTick) {
        return factory.create(context, entity, partialTick);
    }

    @FunctionalInterface
    public interface Factory<T extends Entity> {
        EntityVisual<? super T> create(VisualizationContext context, T entity, float partialTick);
    }

    public static final class Builder<T extends Entity> {
        private final EntityType<T> type;
        private Factory<T> factory;

        private Builder(EntityType<T> type) {
            this.type = type;
        }

        public Builder<T> factory(Factory<T> factory) {
            this.factory = factory;
            return this;
        }

        public SimpleEntityVisualizer<T> apply() {
            if (factory == null) {
                throw new IllegalStateException("No factory set");
            }
            SimpleEntityVisualizer<T> visualizer = new SimpleEntityVisualizer<>(type, factory);
            VISUALIZERS.put(type, visualizer);
            return visualizer;
        }
    }
}
