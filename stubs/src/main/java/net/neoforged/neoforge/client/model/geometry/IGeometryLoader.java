// Stand-in for NeoForge's net.neoforged.neoforge.client.model.geometry.IGeometryLoader: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.model.geometry;

public class IGeometryLoader<T> {
}
