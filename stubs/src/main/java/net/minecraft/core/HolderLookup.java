// Stand-in for Minecraft's net.minecraft.core.HolderLookup: only what control_engineering calls, written from its calls.
package net.minecraft.core;

public class HolderLookup {
    public static class Provider {
    }
    public static class RegistryLookup {
    }
}
