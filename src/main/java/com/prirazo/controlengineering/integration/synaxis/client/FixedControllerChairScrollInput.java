/*
 * Client-side scroll hook that runs at high priority and routes mouse wheel movement to the
 * controller inputs. It acts only while a fixed controller seat and the control chair both capture
 * input. The same vertical delta goes first to the CTC client input and then to the chair bridge.
 * The event is then cancelled, so default scroll handling and lower-priority listeners skip it.
 */
package com.prirazo.controlengineering.integration.synaxis.client;

import com.prirazo.controlengineering.client.FixedControllerSeatInput;
import com.prirazo.controlengineering.integration.ctc.client.CtcClientInput;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;

@EventBusSubscriber(modid = "control_engineering", value = Dist.CLIENT)
public final class FixedControllerChairScrollInput {

    private FixedControllerChairScrollInput() {
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void mouseScrolled(final InputEvent.MouseScrollingEvent event) {
        final Minecraft minecraft = Minecraft.getInstance();
        // A missing world or player, an open screen, an unfocused window or an inactive capture
        // leaves the event untouched for normal handling.
        if (minecraft.level == null
                || minecraft.player == null
                || minecraft.screen != null
                || !minecraft.isWindowActive()
                || !FixedControllerSeatInput.isInputCaptured()
                || !ControlChairInputBridge.isInputCaptured()) {
            return;
        }
        final double delta = event.getScrollDeltaY();
        CtcClientInput.captureScroll(delta);
        ControlChairInputBridge.captureScroll(delta);
        // Cancelling only after both consumers have the delta keeps the scroll from also changing
        // the hotbar slot.
        event.setCanceled(true);
    }
}
