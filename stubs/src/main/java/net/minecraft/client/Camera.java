// Stand-in for Minecraft's net.minecraft.client.Camera: only what control_engineering calls, written from its calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** The render camera; it is initialized once a position has been set. */
public class Camera {
    private Vec3 position;

    public boolean isInitialized() {
        return position != null;
    }

    public Vec3 getPosition() {
        return position;
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }
}
