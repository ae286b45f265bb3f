// Stand-in for NeoForge's net.neoforged.neoforge.client.model.geometry.IUnbakedGeometry: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.model.geometry;

public interface IUnbakedGeometry<T> {
}
