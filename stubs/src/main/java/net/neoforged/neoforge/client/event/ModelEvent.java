// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ModelEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.event;

public class ModelEvent {
    public static class BakingCompleted {
    }
    public static class RegisterAdditional {
    }
    public static class RegisterGeometryLoaders {
    }
}
