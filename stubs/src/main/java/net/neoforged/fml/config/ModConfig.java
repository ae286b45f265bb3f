// Stand-in for NeoForge's net.neoforged.fml.config.ModConfig: only what control_engineering calls, written from its calls.
package net.neoforged.fml.config;

public class ModConfig {
    public static class Type {
    }
}
