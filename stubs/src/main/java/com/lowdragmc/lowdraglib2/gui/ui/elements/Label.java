// Stand-in for LowDragLib2's com.lowdragmc.lowdraglib2.gui.ui.elements.Label: only what control_engineering calls, written from its calls.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.data.Horizontal;
import com.lowdragmc.lowdraglib2.gui.ui.data.TextWrap;
import com.lowdragmc.lowdraglib2.gui.ui.data.Vertical;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class Label extends UIElement {
    private Component text = Component.empty();
    private final TextStyle textStyle = new TextStyle();

    public Label setText(Component text) {
        this.text = text == null ? Component.empty() : text;
        return this;
    }

    public Component getText() {
        return text;
    }

    public Label textStyle(Consumer<TextStyle> configure) {
        configure.accept(textStyle);
        return this;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public static final class TextStyle {
        private boolean adaptiveWidth = true;
        private boolean adaptiveHeight = true;
        private TextWrap textWrap = TextWrap.NONE;
        private float rollSpeed = 1.0F;
        private int textColor = -1;
        private boolean textShadow = true;
        private float fontSize = 9.0F;
        private Horizontal horizontal = Horizontal.LEFT;
        private Vertical vertical = Vertical.TOP;

        public TextStyle adaptiveWidth(boolean value) { adaptiveWidth = value; return this; }

        public TextStyle adaptiveHeight(boolean value) { adaptiveHeight = value; return this; }

        public TextStyle textWrap(TextWrap value) { textWrap = value; return this; }

        public TextStyle rollSpeed(float value) { rollSpeed = value; return this; }

        public TextStyle textColor(int value) { textColor = value; return this; }

        public TextStyle textShadow(boolean value) { textShadow = value; return this; }

        public TextStyle fontSize(float value) { fontSize = value; return this; }

        public TextStyle textAlignHorizontal(Horizontal value) { horizontal = value; return this; }

        public TextStyle textAlignVertical(Vertical value) { vertical = value; return this; }

        public int textColor() { return textColor; }
    }
}
