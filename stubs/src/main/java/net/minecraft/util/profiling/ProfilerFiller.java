// Stand-in for Minecraft's net.minecraft.util.profiling.ProfilerFiller: only what control_engineering calls, written from its calls.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() { };
}
