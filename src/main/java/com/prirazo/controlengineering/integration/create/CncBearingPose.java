/*
 * Holds the current and previous-tick yaw and pitch of a bearing, together with its facing and
 * quarter-turn roll, so rendering can interpolate between ticks. Call beginTick at the start of
 * each tick and then set; this moves the current angles into the previous slots before new ones
 * arrive. Rotations derived from the pose are cached: one for the exact current pose and one for
 * the last interpolated angles. Any change made through set clears both caches.
 */
package com.prirazo.controlengineering.integration.create;

import com.prirazo.controlengineering.component.cncbearing.CncBearingGeometry;

import net.minecraft.core.Direction;

import org.joml.Quaterniond;
import org.joml.Quaternionf;

/** Render-side pose state for a CNC bearing contraption. */
public final class CncBearingPose {
    private Direction facing = Direction.UP;
    private int roll;
    private double yaw;
    private double pitch;
    private double previousYaw;
    private double previousPitch;
    private boolean initialized;
    /**
     * Cache for the rotation at the current yaw and pitch. It is reused by rotation(1.0F) and
     * whenever the bearing did not move this tick.
     */
    private CncBearingGeometry.Rotation rotation;
    /**
     * Cache for the last interpolated rotation, keyed by interpolatedYaw and interpolatedPitch.
     */
    private CncBearingGeometry.Rotation interpolated;
    private double interpolatedYaw;
    private double interpolatedPitch;

    public void beginTick() {
        previousYaw = yaw;
        previousPitch = pitch;
    }

    /**
     * Normalizes input before storing it. A null facing becomes UP, roll is wrapped into 0..3 (for
     * example -1 becomes 3), and NaN or infinite angles become 0. Angles are reduced with %, which
     * keeps the sign, so 370 becomes 10 and -30 stays -30.
     */
    public void set(Direction facing, int roll, double yaw, double pitch) {
        Direction nextFacing = facing == null ? Direction.UP : facing;
        int nextRoll = Math.floorMod(roll, 4);
        double nextYaw = finite(yaw) % 360.0;
        double nextPitch = finite(pitch) % 360.0;
        // The caches are cleared only when something actually differs, so setting the same pose
        // every tick keeps the cached rotation.
        if (this.facing != nextFacing || this.roll != nextRoll || this.yaw != nextYaw || this.pitch != nextPitch) {
            rotation = interpolated = null;
        }
        this.facing = nextFacing;
        this.roll = nextRoll;
        this.yaw = nextYaw;
        this.pitch = nextPitch;
        // On the very first set, previous equals current, so the first frame does not interpolate
        // from the default zero angles.
        if (!initialized) {
            snapInterpolation();
            initialized = true;
        }
    }

    public void snapInterpolation() {
        previousYaw = yaw;
        previousPitch = pitch;
    }

    public Direction facing() {
        return facing;
    }

    public int roll() {
        return roll;
    }

    public double yaw() {
        return yaw;
    }

    public double pitch() {
        return pitch;
    }

    public double yaw(float partialTicks) {
        return interpolate(previousYaw, yaw, partialTicks);
    }

    public double pitch(float partialTicks) {
        return interpolate(previousPitch, pitch, partialTicks);
    }

    public CncBearingGeometry.Basis basis() {
        return CncBearingGeometry.basis(facing.getStepX(), facing.getStepY(), facing.getStepZ(), roll);
    }

    public CncBearingGeometry.Rotation rotation(float partialTicks) {
        // At the end of the tick, or when the angles did not change, the exact pose applies and
        // the cached full rotation is returned.
        if (partialTicks == 1.0F || (previousYaw == yaw && previousPitch == pitch)) {
            if (rotation == null) {
                rotation = CncBearingGeometry.rotation(basis(), yaw, pitch);
            }
            return rotation;
        }
        double iy = yaw(partialTicks), ip = pitch(partialTicks);
        // Recomputes only when the interpolated angles differ from those last cached, so repeated
        // calls within one frame reuse the result.
        if (interpolated == null || interpolatedYaw != iy || interpolatedPitch != ip) {
            interpolated = CncBearingGeometry.rotation(basis(), iy, ip);
            interpolatedYaw = iy;
            interpolatedPitch = ip;
        }
        return interpolated;
    }

    /**
     * Post-multiplies a yaw rotation about the basis y axis by a pitch rotation about the basis x
     * axis, using interpolated angles. The result is built fresh on every call and is not cached.
     */
    public Quaternionf quaternion(float partialTicks) {
        var frame = basis();
        return new Quaterniond()
                .rotateAxis(Math.toRadians(yaw(partialTicks)), frame.y().x(), frame.y().y(), frame.y().z())
                .rotateAxis(Math.toRadians(pitch(partialTicks)), frame.x().x(), frame.x().y(), frame.x().z())
                .get(new Quaternionf());
    }

    private static double finite(double value) {
        return Double.isFinite(value) ? value : 0.0;
    }

    private static double interpolate(double previous, double current, float partialTicks) {
        // Interpolates along the shorter way round the circle. For previous 350 and current 10,
        // the step is ((-340 % 360) + 540) % 360 - 180 = 20, so a partial tick of 0.5 gives 360
        // rather than 180. The result is not wrapped back into range.
        return previous + (((current - previous) % 360.0 + 540.0) % 360.0 - 180.0) * partialTicks;
    }
}
