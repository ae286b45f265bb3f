/*
 * Finds the pitch and roll of the body carrying a fixed controller relative to the controller's
 * FACING. The facing and its sideways and up vectors are rotated by the body's orientation,
 * falling back to identity. Pitch comes from how far the rotated nose points up or down, and roll
 * from the heights of the rotated right and up vectors.
 */
package com.prirazo.controlengineering.client;

import com.prirazo.controlengineering.blockentity.controller.AbstractFixedControllerBlockEntity;
import com.prirazo.controlengineering.integration.synaxis.client.BodyRenderAccess;

import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.LecternBlock;

import org.joml.Quaterniondc;
import org.joml.Vector3d;

/**
 * Resolves the pitch and roll of the body carrying a fixed controller, measured
 * along the controller's facing direction.
 */
public record AircraftAttitude(
        double pitchDegrees,
        double rollRadians
) {

    /**
     * Zero pitch and zero roll, the values resolve gives for an identity orientation.
     */
    public static final AircraftAttitude LEVEL = new AircraftAttitude(0.0D, 0.0D);

    public static AircraftAttitude resolve(
            AbstractFixedControllerBlockEntity blockEntity, float partialTick
    ) {
        Quaterniondc orientation = BodyRenderAccess.orientationOrIdentity(blockEntity, partialTick);

        Direction facing = blockEntity.getBlockState().getValue(LecternBlock.FACING);
        Vector3d modelNose = new Vector3d(facing.getStepX(), 0.0D, facing.getStepZ());
        // The sideways vector is the facing turned in the horizontal plane; facing north, (0, 0,
        // -1), gives (-1, 0, 0).
        Vector3d modelRight = new Vector3d(facing.getStepZ(), 0.0D, -facing.getStepX());
        Vector3d nose = orientation.transform(modelNose);
        Vector3d right = orientation.transform(modelRight);
        Vector3d up = orientation.transform(new Vector3d(0.0D, 1.0D, 0.0D));

        // The clamp keeps asin in range when rounding pushes nose.y past ±1; a nose tilted up to y
        // = 0.5 gives -30 degrees.
        double pitchDegrees = Math.toDegrees(-Math.asin(Mth.clamp(nose.y, -1.0D, 1.0D)));
        // atan2 of the right and up heights gives zero for an unrotated body and keeps the sign of
        // a bank in either direction.
        double rollRadians = Math.atan2(right.y, up.y);
        return new AircraftAttitude(pitchDegrees, rollRadians);
    }
}
