// Stand-in for NeoForge's net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.model.geometry;

public class IGeometryBakingContext {
}
