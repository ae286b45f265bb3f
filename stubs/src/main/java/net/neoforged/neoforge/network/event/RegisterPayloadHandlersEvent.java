// Stand-in for NeoForge's net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.network.event;

public class RegisterPayloadHandlersEvent {
}
