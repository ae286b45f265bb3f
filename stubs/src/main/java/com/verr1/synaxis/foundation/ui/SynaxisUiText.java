// Stand-in for Synaxis's com.verr1.synaxis.foundation.ui.SynaxisUiText: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.ui;

import net.minecraft.network.chat.Component;

public final class SynaxisUiText {
    private SynaxisUiText() {
    }

    public static Component text(String key) {
        return Component.translatable("gui.synaxis." + key);
    }
}
