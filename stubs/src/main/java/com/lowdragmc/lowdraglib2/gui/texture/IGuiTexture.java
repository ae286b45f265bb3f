// Stand-in for LowDragLib2's com.lowdragmc.lowdraglib2.gui.texture.IGuiTexture: only what control_engineering calls, written from its calls.
package com.lowdragmc.lowdraglib2.gui.texture;

public interface IGuiTexture {
    IGuiTexture EMPTY = () -> null;

    IGuiTexture copy();
}
