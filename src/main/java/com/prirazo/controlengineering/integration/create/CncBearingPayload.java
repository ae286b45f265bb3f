/*
 * Declares what a CNC bearing controller needs in order to drive a Create contraption entity: it
 * sets a pose (facing, roll, yaw, pitch and offsets) and reads it back, and it can also query the
 * entity's lifecycle. Stall, liveness, anchor and disassembly defaults all delegate to entity(),
 * so an implementation only has to supply the entity and store the pose. The capability defaults
 * describe a plain rotating contraption: rotation can be controlled, it is not a cannon, fire
 * input is ignored, and disassembly is allowed.
 */
package com.prirazo.controlengineering.integration.create;

import com.prirazo.controlengineering.component.cncbearing.CncBearingGeometry;
import com.prirazo.controlengineering.component.cncbearing.CncBearingOffsets;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Bridge between controller state and Create's contraption movement behaviour.
 */
public interface CncBearingPayload {
    AbstractContraptionEntity entity();
    void setPose(Direction facing, int roll, double yawDegrees, double pitchDegrees, CncBearingOffsets offsets);
    double yawDegrees();
    double pitchDegrees();
    CncBearingOffsets offsets();
    default CncBearingGeometry.Vector selfOffset() {
        return offsets().self();
    }

    default CncBearingGeometry.Vector companionOffset() {
        return offsets().pitchCompanion();
    }

    /**
     * By default partialTick is ignored and the current tick's angle is returned, so
     * implementations that do not override this render without smoothing.
     */
    default double yawDegrees(float partialTick) {
        return yawDegrees();
    }

    default double pitchDegrees(float partialTick) {
        return pitchDegrees();
    }

    default void setPose(Direction facing, int roll, double yawDegrees, double pitchDegrees,
                         CncBearingGeometry.Vector selfOffset, CncBearingGeometry.Vector companionOffset) {
        // The two-vector form passes ZERO as the middle offset component, which keeps the self and
        // pitch-companion vectors that were given.
        setPose(facing, roll, yawDegrees, pitchDegrees, new CncBearingOffsets(selfOffset, CncBearingGeometry.Vector.ZERO, companionOffset));
    }

    default BlockPos originalAssemblyAnchor() {
        return entity().getContraption().anchor;
    }

    /**
     * Returns 0 whatever roll was passed to setPose, unless an implementation overrides it.
     */
    default int roll() {
        return 0;
    }

    default boolean isStalled() {
        return entity().isStalled();
    }

    default boolean isAliveOrStale() {
        return entity().isAliveOrStale();
    }

    default boolean canControlRotation() {
        return true;
    }

    default boolean isCannon() {
        return false;
    }

    default void updateFireInput(boolean fireActive, boolean risingEdge) {
    }

    default boolean canDisassemble() {
        return true;
    }

    default void disassemble() {
        entity().disassemble();
    }
}
