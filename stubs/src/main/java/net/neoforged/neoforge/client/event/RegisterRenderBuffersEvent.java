// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterRenderBuffersEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterRenderBuffersEvent extends Event implements IModBusEvent {
    private final List<RenderType> renderTypes = new ArrayList<>();

    /**
     * This stub keeps duplicates; NeoForge throws when the same render type is registered twice.
     */
    public void registerRenderBuffer(RenderType renderType) {
        renderTypes.add(renderType);
    }

    public List<RenderType> getRenderTypes() {
        return Collections.unmodifiableList(renderTypes);
    }
}
