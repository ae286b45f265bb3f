// Stand-in for NeoForge's net.neoforged.neoforge.event.AddReloadListenerEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.event;

public class AddReloadListenerEvent {
}
