// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.capabilities;

public class RegisterCapabilitiesEvent {
}
