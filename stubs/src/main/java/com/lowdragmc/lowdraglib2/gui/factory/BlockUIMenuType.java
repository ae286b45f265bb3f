// Stand-in for LowDragLib2's com.lowdragmc.lowdraglib2.gui.factory.BlockUIMenuType: only what control_engineering calls, written from its calls.
package com.lowdragmc.lowdraglib2.gui.factory;

public class BlockUIMenuType {
    public static class BlockUIHolder {
    }
}
