// Stand-in for NeoForge's net.neoforged.neoforge.registries.NeoForgeRegistries: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.registries;

public class NeoForgeRegistries {
    public static class Keys {
    }
}
