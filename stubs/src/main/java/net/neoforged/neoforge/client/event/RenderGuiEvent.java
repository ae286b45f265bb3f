// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RenderGuiEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.event;

public class RenderGuiEvent {
    public static class Post {
    }
}
