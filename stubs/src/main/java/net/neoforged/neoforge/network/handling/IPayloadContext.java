// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.network.handling;

public class IPayloadContext {
}
