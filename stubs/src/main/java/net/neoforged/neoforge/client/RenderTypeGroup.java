// Stand-in for NeoForge's net.neoforged.neoforge.client.RenderTypeGroup: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client;

public class RenderTypeGroup {
}
