// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterShadersEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.event;

public class RegisterShadersEvent {
}
