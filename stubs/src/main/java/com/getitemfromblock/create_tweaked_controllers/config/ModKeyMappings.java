// Stand-in for Create Tweaked Controllers' com.getitemfromblock.create_tweaked_controllers.config.ModKeyMappings: only what control_engineering calls, written from its calls.
package com.getitemfromblock.create_tweaked_controllers.config;

import net.minecraft.client.KeyMapping;

public class ModKeyMappings {
    /** Null until the client registers its key mappings. */
    public static KeyMapping KEY_CONTROLLER_EXIT;
}
