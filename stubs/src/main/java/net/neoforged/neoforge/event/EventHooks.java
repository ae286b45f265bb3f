// Stand-in for NeoForge's net.neoforged.neoforge.event.EventHooks: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.event;

public class EventHooks {
}
