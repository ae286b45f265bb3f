// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.Capabilities: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.capabilities;

public class Capabilities {
    public static class ItemHandler {
    }
}
