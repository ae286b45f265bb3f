// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelState: only what control_engineering calls, written from its calls.
package net.minecraft.client.resources.model;

import com.mojang.math.Transformation;

public interface ModelState {
    default Transformation getRotation() {
        return Transformation.identity();
    }

    default boolean isUvLocked() {
        return false;
    }
}
