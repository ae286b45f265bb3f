// Stand-in for LowDragLib2's com.lowdragmc.lowdraglib2.gui.ui.elements.Selector: only what control_engineering calls, written from its calls.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public class Selector<T> extends UIElement {
    protected final UIElement preview = new UIElement();
    private final List<T> candidates = new ArrayList<>();
    private final SelectorStyle selectorStyle = new SelectorStyle();
    private Function<T, UIElement> candidateUIProvider = candidate -> new UIElement();
    private Consumer<T> onValueChanged = value -> { };
    private T value;
    private boolean open;

    public Selector() {
        addChild(preview);
    }

    public Selector<T> setCandidates(List<T> candidates) {
        this.candidates.clear();
        this.candidates.addAll(candidates);
        return this;
    }

    public List<T> getCandidates() {
        return List.copyOf(candidates);
    }

    public Selector<T> setCandidateUIProvider(Function<T, UIElement> provider) {
        this.candidateUIProvider = provider;
        return this;
    }

    public Selector<T> selectorStyle(Consumer<SelectorStyle> configure) {
        configure.accept(selectorStyle);
        return this;
    }

    public Selector<T> setOnValueChanged(Consumer<T> listener) {
        this.onValueChanged = listener;
        return this;
    }

    public Selector<T> setSelected(T value, boolean notify) {
        return setValue(value, notify);
    }

    public Selector<T> setValue(T value, boolean notify) {
        this.value = value;
        List.copyOf(preview.getChildren()).forEach(UIElement::removeSelf);
        preview.addChild(candidateUIProvider.apply(value));
        if (notify) {
            onValueChanged.accept(value);
        }
        return this;
    }

    public T getValue() {
        return value;
    }

    public void show() {
        open = true;
    }

    public void hide() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    public static final class SelectorStyle {
        private IGuiTexture focusOverlay = IGuiTexture.EMPTY;
        private int maxItemCount = 5;
        private float scrollerViewHeight;
        private boolean closeAfterSelect = true;

        public SelectorStyle focusOverlay(IGuiTexture value) { focusOverlay = value; return this; }

        public SelectorStyle maxItemCount(int value) { maxItemCount = value; return this; }

        public SelectorStyle scrollerViewHeight(float value) { scrollerViewHeight = value; return this; }

        public SelectorStyle closeAfterSelect(boolean value) { closeAfterSelect = value; return this; }
    }
}
