// Stand-in for NeoForge's net.neoforged.neoforge.event.level.LevelEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.event.level;

public class LevelEvent {
    public static class Unload {
    }
}
