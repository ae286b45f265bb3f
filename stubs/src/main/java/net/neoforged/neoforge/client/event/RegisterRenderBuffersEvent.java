// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterRenderBuffersEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.event;

public class RegisterRenderBuffersEvent {
}
