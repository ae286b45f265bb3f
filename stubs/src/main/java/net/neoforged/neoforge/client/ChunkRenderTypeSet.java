// Stand-in for NeoForge's net.neoforged.neoforge.client.ChunkRenderTypeSet: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client;

public class ChunkRenderTypeSet {
}
