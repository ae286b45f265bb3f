// Stand-in for Synaxis's com.verr1.synaxis.registry.SynaxisKeyMappings: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.registry;

import net.minecraft.client.KeyMapping;

public final class SynaxisKeyMappings {
    public static final String CATEGORY = "key.categories.synaxis";
    public static final KeyMapping TOGGLE_CONTROL_CHAIR_INPUT = new KeyMapping("key.synaxis.toggle_control_chair_input", 82, CATEGORY);
    public static final KeyMapping TOGGLE_CONTROL_CHAIR_VIEW_LOCK = new KeyMapping("key.synaxis.toggle_control_chair_view_lock", 86, CATEGORY);
    public static final KeyMapping RESET_CONTROL_CHAIR_VIEW = new KeyMapping("key.synaxis.reset_control_chair_view", 66, CATEGORY);
    public static final KeyMapping OPEN_CONTROL_CHAIR_BINDINGS = new KeyMapping("key.synaxis.open_control_chair_bindings", 75, CATEGORY);
    public static final KeyMapping LINK_LAST_CAMERA = new KeyMapping("key.synaxis.link_last_camera", 67, CATEGORY);

    private SynaxisKeyMappings() {
    }
}
