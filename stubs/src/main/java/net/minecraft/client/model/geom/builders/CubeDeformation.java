// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeDeformation: only what control_engineering calls, written from its calls.
package net.minecraft.client.model.geom.builders;

/** How far a box grows outward on each axis, in model pixels. */
public final class CubeDeformation {
    public static final CubeDeformation NONE = new CubeDeformation(0.0F);

    final float growX;
    final float growY;
    final float growZ;

    public CubeDeformation(float growX, float growY, float growZ) {
        this.growX = growX;
        this.growY = growY;
        this.growZ = growZ;
    }

    public CubeDeformation(float grow) {
        this(grow, grow, grow);
    }

    public CubeDeformation extend(float grow) {
        return new CubeDeformation(growX + grow, growY + grow, growZ + grow);
    }
}
