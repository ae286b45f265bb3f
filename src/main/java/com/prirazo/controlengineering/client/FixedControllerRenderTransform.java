/*
 * Turns a controller's facing and its offsets into a model pose and a world-space render box.
 * apply and bounds share two helpers. worldOffset rotates the local x and z offsets onto world
 * axes, and sanitize clamps every offset. As a result, the drawn model and its box always shift by
 * the same amount.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.prirazo.controlengineering.component.controller.ControllerAppearance;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/**
 * Places the small and large controller models in their block, and gives the render box that
 * covers them. Both renderers draw their screens in the same pose, so the screens follow too.
 *
 * <p>Offsets are in blocks in the controller's own frame: x toward the pilot's right, y up and z
 * toward the pilot (the FACING side). The model is built Y-down with its root 24 pixels above the
 * ground and its front on -z, like an entity model.
 */
public final class FixedControllerRenderTransform {
    /** The model root sits 24 pixels above the floor of the block. */
    static final double MODEL_PIVOT_HEIGHT = 1.5;
    /**
     * Half the width of the square, in the controller's frame, that holds either model: the large
     * console reaches about 1.31 blocks to each side and 1.31 blocks forward.
     */
    static final double MODEL_REACH = 1.5;
    /** The small model's attitude display tops out at about 1.63 blocks. */
    static final double MODEL_HEIGHT = 2.0;

    private FixedControllerRenderTransform() {
    }

    /**
     * Leaves poseStack in the model frame. The caller pushes before and pops after.
     */
    public static void apply(PoseStack poseStack, Direction facing, double offsetX, double offsetY,
            double offsetZ) {
        double[] shift = worldOffset(facing, offsetX, offsetZ);
        // The translation comes before the rotation, so the offset must already be in world axes,
        // which is why worldOffset turns it first; the 0.5 centres the model on its block.
        poseStack.translate(0.5 + shift[0], sanitize(offsetY), 0.5 + shift[1]);
        // Turns the model's +z (its back, after the flip below) away from FACING: south needs no
        // turn, west a quarter turn clockwise seen from above.
        poseStack.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        // Raising after the turn puts the root at its pivot height. After the flip below, model y
        // grows downward from there, so a model point 24 pixels below the root lands on the block
        // floor.
        poseStack.translate(0.0, MODEL_PIVOT_HEIGHT, 0.0);
        // Half a turn about X: Y-down model space to Y-up, with the model's -z front toward FACING.
        poseStack.scale(1.0F, -1.0F, -1.0F);
    }

    /**
     * The square of MODEL_REACH around the shifted model centre, from the shifted floor up
     * MODEL_HEIGHT. The square does not change under quarter turns, so only the offsets depend on
     * facing.
     */
    public static AABB bounds(BlockPos pos, Direction facing, double offsetX, double offsetY,
            double offsetZ) {
        double[] shift = worldOffset(facing, offsetX, offsetZ);
        // Example: pos (0, 64, 0) facing south with no offsets gives a box from x -1 to 2, y 64 to
        // 66 and z -1 to 2.
        double centerX = pos.getX() + 0.5 + shift[0];
        double centerZ = pos.getZ() + 0.5 + shift[1];
        double floor = pos.getY() + sanitize(offsetY);
        return new AABB(centerX - MODEL_REACH, floor, centerZ - MODEL_REACH,
                centerX + MODEL_REACH, floor + MODEL_HEIGHT, centerZ + MODEL_REACH);
    }

    /**
     * The controller-frame offset turned into world x and z. Local x runs toward
     * facing.getCounterClockWise() (east when facing south) and local z toward facing itself.
     */
    static double[] worldOffset(Direction facing, double offsetX, double offsetZ) {
        double x = sanitize(offsetX);
        double z = sanitize(offsetZ);
        // Example for offsets within range: facing south, right is east, so offsetX 1 and offsetZ
        // 0.5 give world x +1 and z +0.5. Facing north, right is west and the same offsets give x
        // -1 and z -0.5.
        Direction right = facing.getCounterClockWise();
        return new double[] {
                x * right.getStepX() + z * facing.getStepX(),
                x * right.getStepZ() + z * facing.getStepZ()
        };
    }

    /**
     * Synced offsets are validated on the server, but a bad value here would move the model off
     * to infinity or make the box NaN: non-finite values count as 0 and the rest are held to the
     * valid range.
     */
    private static double sanitize(double offset) {
        return Double.isFinite(offset)
                ? Math.clamp(offset, ControllerAppearance.MIN_OFFSET, ControllerAppearance.MAX_OFFSET)
                : 0.0;
    }
}
