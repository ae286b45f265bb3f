// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.player.PlayerEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.event.entity.player;

public class PlayerEvent {
    public static class PlayerChangedDimensionEvent {
    }
    public static class PlayerLoggedOutEvent {
    }
    public static class PlayerRespawnEvent {
    }
}
