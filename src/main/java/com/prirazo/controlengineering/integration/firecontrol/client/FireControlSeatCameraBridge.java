package com.prirazo.controlengineering.integration.firecontrol.client;

import com.prirazo.controlengineering.ControlEngineering;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;
import com.verr1.synaxis.content.blocks.controlchair.ControlChairBlock;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.ModList;

/** Reflective seam for Create: Fire Control's seated-at-bound-controller client state. */
public final class FireControlSeatCameraBridge {
    private static Method seatedAtBoundController;
    private static boolean integrationDisabled;

    private FireControlSeatCameraBridge() {
    }

    /**
     * Returns whether the local player sits on a seat placed on a control chair and Fire Control
     * reports that player as seated at a bound controller. If the Fire Control API cannot be
     * resolved or invoked, the integration is disabled and this returns false.
     */
    public static boolean isCurrentChairBound() {
        // Once set, integrationDisabled is never cleared, so one failure turns the check off for
        // the rest of the session.
        if (integrationDisabled || !ModList.get().isLoaded("create_fire_control")) return false;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) return false;
        if (!(minecraft.player.getVehicle() instanceof SeatEntity seat)) return false;
        // The chair is checked at the block position of the seat entity itself.
        if (!(minecraft.level.getBlockState(seat.blockPosition()).getBlock() instanceof ControlChairBlock)) return false;
        try {
            // The method is looked up once. After a failure the field stays null, but the disabled
            // flag stops any further lookups.
            if (seatedAtBoundController == null) {
                Class<?> aimState = Class.forName(
                        "com.hooya.stabilizedturret.client.ClientAimState",
                        false,
                        FireControlSeatCameraBridge.class.getClassLoader());
                Method getter = aimState.getMethod("isSeatedAtBoundController");
                // A wrong signature is rejected here so it goes through the same disable path as a
                // missing method.
                if (!Modifier.isStatic(getter.getModifiers()) || getter.getReturnType() != boolean.class) {
                    throw new NoSuchMethodException("Expected static boolean isSeatedAtBoundController()");
                }
                seatedAtBoundController = getter;
            }
            // A null or non-Boolean result counts as false.
            return Boolean.TRUE.equals(seatedAtBoundController.invoke(null));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
            // An incompatible Fire Control version disables only this optional integration.
            integrationDisabled = true;
            ControlEngineering.LOGGER.warn(
                    "Create: Fire Control seat camera integration is incompatible with the loaded version; disabling it",
                    error);
            return false;
        }
    }
}
