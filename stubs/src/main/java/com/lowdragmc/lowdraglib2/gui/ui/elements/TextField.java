// Stand-in for LowDragLib2's com.lowdragmc.lowdraglib2.gui.ui.elements.TextField: only what control_engineering calls, written from its calls.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

public class TextField {
}
