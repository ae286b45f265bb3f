// Stand-in for NeoForge's net.neoforged.neoforge.event.tick.LevelTickEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.event.tick;

public class LevelTickEvent {
    public static class Post {
    }
}
