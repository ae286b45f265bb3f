// Stand-in for the loader's start-up sequence: the mod-bus events the game posts after the
// registries are filled, in the order the mod relies on. Resources are read from the class path.
package standin.host;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.ResourceProvider;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterRenderBuffersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.sound.SoundEngineLoadEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class StandInEvents {
    /** Opens assets/<namespace>/<path> and data/<namespace>/<path> from the class path. */
    public static final ResourceProvider CLASS_PATH_RESOURCES = location -> {
        // Unlike the game's client resource manager, which serves only assets/ from its resource
        // packs, this reads straight from the class path and falls back to data/, so a file under
        // either root opens.
        for (String root : List.of("assets", "data")) {
            InputStream in = StandInEvents.class.getClassLoader()
                    .getResourceAsStream(root + "/" + location.getNamespace() + "/" + location.getPath());
            if (in != null) return in;
        }
        throw new FileNotFoundException(location.toString());
    };

    private StandInEvents() {
    }

    public static Event[] setup(Dist dist) {
        List<Event> events = new ArrayList<>(List.of(
                new RegisterCapabilitiesEvent(),
                new RegisterPayloadHandlersEvent(),
                new FMLCommonSetupEvent()));
        if (dist == Dist.CLIENT) {
            events.addAll(List.of(
                    new RegisterClientExtensionsEvent(),
                    new EntityRenderersEvent.RegisterLayerDefinitions(),
                    new EntityRenderersEvent.RegisterRenderers(),
                    new ModelEvent.RegisterGeometryLoaders(),
                    new ModelEvent.RegisterAdditional(),
                    // Posted once the models registered above are loaded and baked.
                    new ModelEvent.BakingCompleted(),
                    new RegisterShadersEvent(CLASS_PATH_RESOURCES),
                    new RegisterRenderBuffersEvent(),
                    new RegisterKeyMappingsEvent(),
                    new SoundEngineLoadEvent(),
                    new FMLClientSetupEvent()));
        }
        return events.toArray(Event[]::new);
    }
}
