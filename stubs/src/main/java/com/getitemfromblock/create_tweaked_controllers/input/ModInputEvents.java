// Stand-in for Create Tweaked Controllers' com.getitemfromblock.create_tweaked_controllers.input.ModInputEvents: only what control_engineering calls, written from its calls.
package com.getitemfromblock.create_tweaked_controllers.input;

import com.getitemfromblock.create_tweaked_controllers.controller.TweakedLinkedControllerClientHandler;

import net.neoforged.neoforge.client.event.InputEvent;

public class ModInputEvents {
    public static void onClickInput(InputEvent.InteractionKeyMappingTriggered event) {
        if (TweakedLinkedControllerClientHandler.MODE != TweakedLinkedControllerClientHandler.Mode.IDLE) {
            event.setCanceled(true);
        }
    }
}
