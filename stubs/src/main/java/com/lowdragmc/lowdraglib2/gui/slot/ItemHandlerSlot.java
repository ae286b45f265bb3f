// Stand-in for LowDragLib2's com.lowdragmc.lowdraglib2.gui.slot.ItemHandlerSlot: only what control_engineering calls, written from its calls.
package com.lowdragmc.lowdraglib2.gui.slot;

public class ItemHandlerSlot {
}
