// Stand-in for NeoForge's net.neoforged.neoforge.event.tick.PlayerTickEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.event.tick;

public class PlayerTickEvent {
    public static class Post {
    }
}
