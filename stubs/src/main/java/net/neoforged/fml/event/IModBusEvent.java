// Stand-in for NeoForge's net.neoforged.fml.event.IModBusEvent: only what control_engineering calls, written from its calls.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
