// Stand-in for Minecraft's net.minecraft.server.packs.resources.SimplePreparableReloadListener: only what control_engineering calls, written from its calls.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    /**
     * Here prepare and apply run back to back, whereas Minecraft prepares on a background executor
     * and applies later.
     */
    @Override
    public final void reload(ResourceManager resourceManager, ProfilerFiller profiler) {
        apply(prepare(resourceManager, profiler), resourceManager, profiler);
    }

    protected abstract T prepare(ResourceManager resourceManager, ProfilerFiller profiler);

    protected abstract void apply(T prepared, ResourceManager resourceManager, ProfilerFiller profiler);
}
