// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ModelEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;

public abstract class ModelEvent extends Event {
    public static class RegisterGeometryLoaders extends ModelEvent implements IModBusEvent {
        private final Map<ResourceLocation, IGeometryLoader<?>> loaders = new LinkedHashMap<>();

        public void register(ResourceLocation key, IGeometryLoader<?> loader) {
            if (loaders.putIfAbsent(key, loader) != null) {
                throw new IllegalStateException("Geometry loader already registered: " + key);
            }
        }

        public Map<ResourceLocation, IGeometryLoader<?>> getLoaders() {
            return Collections.unmodifiableMap(loaders);
        }
    }

    public static class RegisterAdditional extends ModelEvent implements IModBusEvent {
        private final List<ModelResourceLocation> models = new ArrayList<>();

        public void register(ModelResourceLocation model) {
            // Duplicates stay as separate entries here, while NeoForge collects these models in a
            // set.
            models.add(model);
        }

        public List<ModelResourceLocation> getModels() {
            return Collections.unmodifiableList(models);
        }
    }

    public static class BakingCompleted extends ModelEvent implements IModBusEvent {
    }
}
