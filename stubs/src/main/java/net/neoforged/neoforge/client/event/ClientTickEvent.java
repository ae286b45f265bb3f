// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ClientTickEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.event;

public class ClientTickEvent {
    public static class Post {
    }
    public static class Pre {
    }
}
