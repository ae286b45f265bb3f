// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelBaker: only what control_engineering calls, written from its calls.
package net.minecraft.client.resources.model;

public interface ModelBaker {
}
