// Stand-in for Minecraft's net.minecraft.server.packs.resources.PreparableReloadListener: only what control_engineering calls, written from its calls.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

/** A listener run on a resource reload; this stand-in runs it at once, on the calling thread. */
public interface PreparableReloadListener {
    void reload(ResourceManager resourceManager, ProfilerFiller profiler);
}
