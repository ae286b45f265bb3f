// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerStoppedEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.event.server;

public class ServerStoppedEvent {
}
