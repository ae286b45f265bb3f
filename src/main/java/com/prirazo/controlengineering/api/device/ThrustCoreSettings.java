/*
 * Writable side of a thrust core, extending its view. The name, thrust, both angles, offsets,
 * thrust-center display and physics input must be implemented; every other setter defaults to an
 * empty body, so an implementation without that feature silently ignores the call while the
 * matching getter in ThrustCoreView keeps returning its fixed default.
 */
package com.prirazo.controlengineering.api.device;

import com.prirazo.controlengineering.component.thrustcore.ThrustCoreState;

import net.minecraft.world.entity.player.Player;

public interface ThrustCoreSettings extends ThrustCoreView {
    void setDeviceName(String name);

    void setThrust(double thrust);

    void setHorizontalAngle(double degrees);

    void setVerticalAngle(double degrees);

    /**
     * The companion flag chooses which of the two frame offsets is set, the same choice
     * offset(companion, axis) reads back; the value is given in blocks.
     */
    void setOffset(boolean companion, int axis, double blocks);

    void setVisualizeThrustCenter(boolean visualize);

    default void setTrimToGroupCenterOfMass(final boolean enabled) {
    }

    default void trimThrustCenterToMass() {
    }

    default void setHideBody(final boolean hideBody) {
    }

    default void setNozzleStyle(final String nozzleStyle) {
    }

    default String casingMaterialLabel() {
        // The default label is a dash, shown when an implementation keeps no casing material.
        return "—";
    }

    default void clearCasingMaterial(final Player player) {
    }

    default void setNozzleOffset(final int axis, final double offset) {
    }

    default void setNozzleScale(final double scale) {
    }

    default void setAfterburnerStretchX(final double scale) {
    }

    default void setAfterburnerStretchY(final double scale) {
    }

    default void setAfterburnerStretch(final double scale) {
    }

    default void setNozzleAngleLimit(final int axis, final double degrees) {
    }

    default void setAfterburnerPoint(final double point) {
    }

    default void setAfterburnerEnabled(final boolean enabled) {
    }

    default void setAfterburnerColor(final String color) {
    }

    default void setAfterburnerInterior(final String interior) {
    }

    default void setContrailEnabled(final boolean enabled) {
    }

    default void setContrailGenerationHeight(final double height) {
    }

    default void setSoundVolume(final double volume) {
    }

    /**
     * Has no default, so every implementation must take the value written to the given input at
     * the given sequence.
     */
    void writePhysicsInput(ThrustCoreState.Input input, double value, long sequence);
}
