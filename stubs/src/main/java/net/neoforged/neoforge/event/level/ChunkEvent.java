// Stand-in for NeoForge's net.neoforged.neoforge.event.level.ChunkEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.event.level;

public class ChunkEvent {
    public static class Load {
    }
    public static class Unload {
    }
}
