// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.BakedQuad: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

/**
 * Four vertices of VERTEX_STRIDE ints each: x, y, z as float bits, colour (ABGR), u, v as float
 * bits, packed light, packed normal (signed bytes x, y, z).
 */
public class BakedQuad {
    public static final int VERTEX_STRIDE = 8;

    protected final int[] vertices;
    protected final int tintIndex;
    protected final Direction direction;
    protected final TextureAtlasSprite sprite;
    private final boolean shade;

    public BakedQuad(int[] vertices, int tintIndex, Direction direction, TextureAtlasSprite sprite, boolean shade) {
        this.vertices = vertices;
        this.tintIndex = tintIndex;
        this.direction = direction;
        this.sprite = sprite;
        this.shade = shade;
    }

    public int[] getVertices() {
        return vertices;
    }

    public int getTintIndex() {
        return tintIndex;
    }

    public boolean isTinted() {
        return tintIndex != -1;
    }

    public Direction getDirection() {
        return direction;
    }

    public TextureAtlasSprite getSprite() {
        return sprite;
    }

    public boolean isShade() {
        return shade;
    }
}
