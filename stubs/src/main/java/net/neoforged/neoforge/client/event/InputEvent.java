// Stand-in for NeoForge's net.neoforged.neoforge.client.event.InputEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.event;

public class InputEvent {
    public static class InteractionKeyMappingTriggered {
    }
    public static class MouseButton {
        public static class Pre {
        }
    }
    public static class MouseScrollingEvent {
    }
}
