// Stand-in for Catnip's net.createmod.catnip.render.SuperByteBuffer: only what control_engineering calls, written from its calls.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.Direction;

public class SuperByteBuffer {
    private int light;
    private float angle;
    private Direction.Axis axis;

    public SuperByteBuffer light(int light) {
        this.light = light;
        return this;
    }

    public SuperByteBuffer rotateCentered(float radians, Direction.Axis axis) {
        this.angle = radians;
        this.axis = axis;
        return this;
    }

    public int getLight() {
        return light;
    }

    public float getAngle() {
        return angle;
    }

    public Direction.Axis getAxis() {
        return axis;
    }

    /**
     * Draws nothing here; Catnip writes the transformed vertices into the consumer.
     */
    public void renderInto(PoseStack poseStack, VertexConsumer buffer) {
    }
}
