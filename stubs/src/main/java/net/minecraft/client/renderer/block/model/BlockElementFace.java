// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.BlockElementFace: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

/**
 * One face of a model element: cull side (may be null), tint index (-1 for none), texture
 * reference such as "#side", and UV bounds u0, v0, u1, v1 in sixteenths (null for the default
 * taken from the element's bounds).
 */
public record BlockElementFace(Direction cullForDirection, int tintIndex, String texture, float[] uvs) {
}
