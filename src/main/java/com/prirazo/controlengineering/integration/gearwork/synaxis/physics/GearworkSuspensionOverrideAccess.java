/*
 * Lets a block entity expose the suspension override slot that it owns.
 */
package com.prirazo.controlengineering.integration.gearwork.synaxis.physics;

public interface GearworkSuspensionOverrideAccess {
    GearworkSuspensionOverrides.Slot controlEngineering$suspensionOverrideSlot();
}
