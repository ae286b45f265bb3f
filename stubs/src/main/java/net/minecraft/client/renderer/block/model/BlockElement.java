// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.BlockElement: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer.block.model;

import java.util.Map;

import net.minecraft.core.Direction;

import org.joml.Vector3f;

/** A model box from "from" to "to" in sixteenths of a block, with its faces by side. */
public class BlockElement {
    /**
     * No element rotation is kept, unlike Minecraft's, which applies one when baking faces.
     */
    public final Vector3f from;
    public final Vector3f to;
    public final Map<Direction, BlockElementFace> faces;
    public final boolean shade;

    public BlockElement(Vector3f from, Vector3f to, Map<Direction, BlockElementFace> faces, boolean shade) {
        this.from = from;
        this.to = to;
        this.faces = faces;
        this.shade = shade;
    }
}
