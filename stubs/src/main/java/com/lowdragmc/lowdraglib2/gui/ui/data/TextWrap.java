// Stand-in for LowDragLib2's com.lowdragmc.lowdraglib2.gui.ui.data.TextWrap: only what control_engineering calls, written from its calls.
package com.lowdragmc.lowdraglib2.gui.ui.data;

public enum TextWrap {
    NONE,
    WRAP,
    HOVER_ROLL
}
