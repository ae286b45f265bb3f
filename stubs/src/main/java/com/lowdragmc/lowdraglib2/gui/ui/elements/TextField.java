// Stand-in for LowDragLib2's com.lowdragmc.lowdraglib2.gui.ui.elements.TextField: only what control_engineering calls, written from its calls.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class TextField extends UIElement {
    private String text = "";
    private Predicate<String> validator = value -> true;
    private Consumer<String> onChanged = value -> { };
    private int wheelDigits;
    private float wheelStep;

    public TextField setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextField setTextValidator(Predicate<String> validator) {
        this.validator = validator;
        return this;
    }

    public TextField setTextResponder(Consumer<String> onChanged) {
        this.onChanged = onChanged;
        return this;
    }

    /** Types the text as a player would: refused when the validator rejects it. */
    public boolean input(String value) {
        if (!validator.test(value)) {
            return false;
        }
        text = value;
        onChanged.accept(value);
        return true;
    }

    public TextField setNumbersOnlyInt(int min, int max) {
        validator = value -> {
            try {
                int number = Integer.parseInt(value.strip());
                return number >= min && number <= max;
            } catch (NumberFormatException notNumber) {
                return false;
            }
        };
        return this;
    }

    public TextField setWheelDur(int digits, float step) {
        this.wheelDigits = digits;
        this.wheelStep = step;
        return this;
    }
}
