// Stand-in for Synaxis's com.verr1.synaxis.foundation.ui.ldlib.SynaxisGuiTextures: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.ui.ldlib;

import com.lowdragmc.lowdraglib2.gui.texture.IGuiTexture;

public final class SynaxisGuiTextures {
    private static final IGuiTexture SELECTOR_BACKGROUND = new Texture("selector_background");
    private static final IGuiTexture SELECTOR_FOCUS_OVERLAY = new Texture("selector_focus_overlay");

    private SynaxisGuiTextures() {
    }

    public static IGuiTexture selectorBackground() {
        return SELECTOR_BACKGROUND;
    }

    public static IGuiTexture selectorFocusOverlay() {
        return SELECTOR_FOCUS_OVERLAY;
    }

    private record Texture(String name) implements IGuiTexture {
        @Override
        public IGuiTexture copy() {
            return new Texture(name);
        }
    }
}
