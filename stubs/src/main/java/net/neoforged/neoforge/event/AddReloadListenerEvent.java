// Stand-in for NeoForge's net.neoforged.neoforge.event.AddReloadListenerEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.ReloadableServerResources;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.conditions.ICondition;

public class AddReloadListenerEvent extends Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();
    private final ReloadableServerResources serverResources;
    private final ICondition.IContext conditionContext;

    public AddReloadListenerEvent(ReloadableServerResources serverResources, ICondition.IContext conditionContext) {
        this.serverResources = serverResources;
        this.conditionContext = conditionContext;
    }

    public void addListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    public List<PreparableReloadListener> getListeners() {
        return Collections.unmodifiableList(listeners);
    }

    public ReloadableServerResources getServerResources() {
        return serverResources;
    }

    public ICondition.IContext getConditionContext() {
        return conditionContext;
    }
}
