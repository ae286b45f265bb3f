package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.prirazo.controlengineering.block.ThrustCoreBlock;
import com.prirazo.controlengineering.blockentity.thrustcore.AbstractThrustCoreBlockEntity;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreGeometry;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreNozzleGeometry;
import com.prirazo.controlengineering.integration.synaxis.device.thrustcore.ThrustCorePhysicsControl;

import net.minecraft.core.Direction;

import org.joml.Quaternionf;
import org.joml.Vector3d;

/**
 * Shared nozzle pose for rendering and for sampling the exhaust point and direction.
 */
public final class ThrustCoreNozzlePose {
    private ThrustCoreNozzlePose() {
    }

    /**
     * Samples the exhaust axis point and direction for the current animation state.
     * Cores with a nozzle sample closer to the center than bare cores.
     */
    public static boolean sample(AbstractThrustCoreBlockEntity be, float partialTick,
            Vector3d positionOut, Vector3d directionOut) {
        // A core with a nozzle uses the mounted pose; a bare core uses the unmounted one.
        boolean mounted = ThrustCoreNozzleGeometry.hasNozzle(be.nozzleStyle());
        Direction facing = be.getBlockState().getValue(ThrustCoreBlock.FACING);
        ThrustCoreGeometry.Vector exhaust = ThrustCorePhysicsControl
                .basis(facing)
                .direction(
                        be.animatedNozzleAngle(0, partialTick),
                        be.animatedNozzleAngle(1, partialTick));
        // A bare core samples at the block face, 8/16 from the center. With a nozzle the point is
        // 2/16 closer, matching the flame base offset the renderer uses.
        double z = mounted ? ThrustCoreNozzleGeometry.OUTLET_Z : ThrustCoreNozzleGeometry.BARE_ROOT_Z;
        return ThrustCoreNozzleGeometry.sampleAxisPoint(be, be.getBlockPos(), facing, mounted, z,
                exhaust, positionOut, directionOut);
    }

    /** Move {@code pose} to the mounted nozzle joint; returns its body rotation. */
    static Quaternionf moveToJoint(AbstractThrustCoreBlockEntity be, float partialTick, PoseStack pose) {
        // The mounted path adds the 0.5 lift and the -0.5 shift after x90. The caller applies the
        // returned rotation itself.
        return moveToMount(be, partialTick, pose, true);
    }

    /** Move {@code pose} to the unmounted position and apply the body rotation. */
    static void moveToFallback(AbstractThrustCoreBlockEntity be, float partialTick, PoseStack pose) {
        // Unlike moveToJoint, the body rotation is applied here, so the whole model rotates.
        pose.mulPose(moveToMount(be, partialTick, pose, false));
    }

    private static Quaternionf moveToMount(AbstractThrustCoreBlockEntity be, float partialTick,
            PoseStack pose, boolean mounted) {
        Direction facing = be.getBlockState().getValue(ThrustCoreBlock.FACING);
        Quaternionf x90 = Axis.XP.rotationDegrees(90.0F);
        Quaternionf body = ThrustCoreVisualGeometry.coreRotation(facing,
                be.animatedNozzleAngle(0, partialTick), be.animatedNozzleAngle(1, partialTick));
        // The facing rotation must pivot on the block center, so the center is translated to
        // first.
        pose.translate(0.5, 0.5, 0.5);
        pose.mulPose(facing.getRotation());
        double y = mounted ? ThrustCoreNozzleGeometry.MOUNT_FACE_Y : 0.0;
        // These offsets are applied after the facing rotation and before scaling, so they are in
        // the facing frame and in unscaled block units.
        pose.translate(be.nozzleOffset(0), be.nozzleOffset(1) + y, be.nozzleOffset(2));
        float scale = ThrustCoreNozzleGeometry.modelScale(be.nozzleScale(), mounted);
        pose.scale(scale, scale, scale);
        pose.mulPose(x90);
        if (mounted) {
            // This shift comes after the scale and x90, so it is in scaled model units along the
            // rotated z.
            pose.translate(0.0, 0.0, ThrustCoreNozzleGeometry.JOINT_Z);
        }
        // Express the body rotation in the frame aligned by x90.
        return new Quaternionf(x90).conjugate().mul(body).mul(x90).normalize();
    }
}
