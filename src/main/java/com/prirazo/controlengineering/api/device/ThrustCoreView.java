/*
 * Read-only state of a thrust core. Only the name, frame and thrust-center display are required;
 * thrust, both angles and both offsets default to reads from frame(), and every other getter
 * returns a fixed default, such as air for the casing material, 180 degrees for each nozzle angle
 * limit and 10 for the afterburner point. An implementation that only supplies a frame therefore
 * reports the frame's values and default visuals, with contrails off and the afterburner on.
 */
package com.prirazo.controlengineering.api.device;

import com.prirazo.controlengineering.component.thrustcore.ThrustCoreFrame;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public interface ThrustCoreView {
    /**
     * Used as the default in contrailGenerationHeight, so implementations can fall back to the
     * same value.
     */
    double DEFAULT_CONTRAIL_GENERATION_HEIGHT = 192.0;

    String deviceName();

    ThrustCoreFrame frame();

    boolean visualizeThrustCenter();

    default boolean trimToGroupCenterOfMass() {
        return false;
    }

    default boolean hideBody() {
        return false;
    }

    default String nozzleStyle() {
        return "none";
    }

    default BlockState casingMaterial() {
        return Blocks.AIR.defaultBlockState();
    }

    default double nozzleOffset(final int axis) {
        return 0.0;
    }

    default double nozzleScale() {
        return 1.0;
    }

    default double afterburnerStretchX() {
        return 1.0;
    }

    default double afterburnerStretchY() {
        return 1.0;
    }

    default double afterburnerStretch() {
        return 1.0;
    }

    default double nozzleAngleLimit(final int axis) {
        return 180.0;
    }

    default double afterburnerPoint() {
        return 10.0;
    }

    default boolean afterburnerEnabled() {
        return true;
    }

    default String afterburnerColor() {
        return "mixed";
    }

    default String afterburnerInterior() {
        return "mach_diamonds";
    }

    default boolean contrailEnabled() {
        return false;
    }

    default double contrailGenerationHeight() {
        return DEFAULT_CONTRAIL_GENERATION_HEIGHT;
    }

    default double soundVolume() {
        return 1.0;
    }

    default double thrust() {
        return frame().thrust();
    }

    default double horizontalAngle() {
        return frame().horizontalAngle();
    }

    default double verticalAngle() {
        return frame().verticalAngle();
    }

    default boolean vectoringEnabled() {
        return true;
    }

    /**
     * Takes one frame snapshot, picks the companion or own offset from it and reads one axis;
     * offset(true, 1), for example, returns frame().companionOffset().axis(1).
     */
    default double offset(final boolean companion, final int axis) {
        final ThrustCoreFrame f = frame();
        return (companion ? f.companionOffset() : f.selfOffset()).axis(axis);
    }
}
