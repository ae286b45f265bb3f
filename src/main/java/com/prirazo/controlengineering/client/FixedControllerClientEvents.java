/*
 * Forwards client events to the fixed controller input and display classes. At the end of each
 * tick, seat input runs first, and then capture, mouse commands and mouse axes are synchronized,
 * so the later calls see the seat state decided in that same tick. Level unload and logout clear
 * the same set of stores.
 */
package com.prirazo.controlengineering.client;

import com.prirazo.controlengineering.integration.ctc.client.CtcMouseAxes;
import com.prirazo.controlengineering.integration.minecraft.client.FixedControllerInputCapture;
import com.prirazo.controlengineering.integration.minecraft.client.FixedControllerMouseCommands;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

@EventBusSubscriber(modid = "control_engineering", value = Dist.CLIENT)
public final class FixedControllerClientEvents {

    private FixedControllerClientEvents() {}

    @SubscribeEvent
    public static void clientTick(final ClientTickEvent.Post event) {
        FixedControllerSeatInput.tick();
        FixedControllerInputCapture.synchronize();
        FixedControllerMouseCommands.synchronize();
        CtcMouseAxes.synchronizeCapture();
    }

    /**
     * Highest priority lets input capture handle a mouse press before lower-priority listeners see
     * it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void mouseButton(final InputEvent.MouseButton.Pre event) {
        FixedControllerInputCapture.mouseButton(event);
    }

    @SubscribeEvent
    public static void levelUnloaded(final LevelEvent.Unload event) {
        if (event.getLevel() instanceof ClientLevel level) {
            FixedControllerAnimationClient.levelUnloaded(level);
            // The animation stores check the level themselves; the rest is cleared only when the
            // unloading level is the one the client shows, so unloading some other client level
            // keeps the current session.
            if (level == Minecraft.getInstance().level) {
                FixedControllerInputCapture.clear();
                FixedControllerMouseCommands.clear();
                FixedControllerSeatInput.clearClientState();
                FixedControllerPrintHud.clear();
            }
        }
    }

    /**
     * Logging out clears everything without any level check.
     */
    @SubscribeEvent
    public static void loggedOut(final ClientPlayerNetworkEvent.LoggingOut event) {
        FixedControllerAnimationClient.clear();
        FixedControllerInputCapture.clear();
        FixedControllerMouseCommands.clear();
        FixedControllerSeatInput.clearClientState();
        FixedControllerPrintHud.clear();
    }
}
