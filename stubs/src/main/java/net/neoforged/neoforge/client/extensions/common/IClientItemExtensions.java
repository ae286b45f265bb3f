// Stand-in for NeoForge's net.neoforged.neoforge.client.extensions.common.IClientItemExtensions: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.extensions.common;

public interface IClientItemExtensions {
}
