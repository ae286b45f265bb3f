// Stand-in for LowDragLib2's com.lowdragmc.lowdraglib2.gui.ui.UIElement: only what control_engineering calls, written from its calls.
package com.lowdragmc.lowdraglib2.gui.ui;

import com.lowdragmc.lowdraglib2.gui.texture.IGuiTexture;
import dev.vfyjxf.taffy.style.AlignItems;
import dev.vfyjxf.taffy.style.FlexDirection;
import dev.vfyjxf.taffy.style.TaffyPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;

public class UIElement {
    private String id = "";
    private UIElement parent;
    private final List<UIElement> children = new ArrayList<>();
    private final Layout layout = new Layout();
    private final Style style = new Style();
    private boolean visible = true;
    private boolean display = true;
    private boolean focused;

    public UIElement setId(String id) {
        this.id = id == null ? "" : id;
        return this;
    }

    public String getId() {
        return id;
    }

    public UIElement layout(Consumer<Layout> configure) {
        configure.accept(layout);
        return this;
    }

    public UIElement style(Consumer<Style> configure) {
        configure.accept(style);
        return this;
    }

    public Layout getLayout() {
        return layout;
    }

    public Style getStyle() {
        return style;
    }

    public UIElement addChild(UIElement child) {
        if (child.parent != null) {
            child.removeSelf();
        }
        child.parent = this;
        children.add(child);
        return this;
    }

    public UIElement addChildren(UIElement... children) {
        for (UIElement child : children) {
            addChild(child);
        }
        return this;
    }

    public UIElement removeSelf() {
        if (parent != null) {
            parent.children.remove(this);
            parent = null;
        }
        return this;
    }

    public UIElement getParent() {
        return parent;
    }

    public List<UIElement> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public Stream<UIElement> selfAndAllChildren() {
        return Stream.concat(Stream.of(this), List.copyOf(children).stream().flatMap(UIElement::selfAndAllChildren));
    }

    public void focus() {
        focused = true;
    }

    public void blur() {
        focused = false;
    }

    public boolean isFocused() {
        return focused;
    }

    public UIElement setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public UIElement setDisplay(boolean display) {
        this.display = display;
        return this;
    }

    public boolean isDisplayed() {
        return display;
    }

    /** Layout values kept as set; nothing is laid out. */
    public static final class Layout {
        private final Map<String, Object> values = new HashMap<>();

        private Layout set(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Optional<Object> get(String name) {
            return Optional.ofNullable(values.get(name));
        }

        public Layout width(float value) { return set("width", value); }

        public Layout height(float value) { return set("height", value); }

        public Layout widthPercent(float value) { return set("widthPercent", value); }

        public Layout heightPercent(float value) { return set("heightPercent", value); }

        public Layout paddingAll(float value) { return set("padding", value); }

        public Layout gapAll(float value) { return set("gap", value); }

        public Layout left(float value) { return set("left", value); }

        public Layout top(float value) { return set("top", value); }

        public Layout flexShrink(float value) { return set("flexShrink", value); }

        public Layout flexDirection(FlexDirection value) { return set("flexDirection", value); }

        public Layout alignItems(AlignItems value) { return set("alignItems", value); }

        public Layout positionType(TaffyPosition value) { return set("positionType", value); }
    }

    /** Style values kept as set; nothing is drawn. */
    public static final class Style {
        private List<Component> tooltips = List.of();
        private boolean overflowVisible = true;
        private IGuiTexture backgroundTexture = IGuiTexture.EMPTY;

        public Style tooltips(Component... tooltips) {
            this.tooltips = List.of(tooltips);
            return this;
        }

        public List<Component> tooltips() {
            return tooltips;
        }

        public Style overflowVisible(boolean overflowVisible) {
            this.overflowVisible = overflowVisible;
            return this;
        }

        public boolean overflowVisible() {
            return overflowVisible;
        }

        public Style backgroundTexture(IGuiTexture texture) {
            this.backgroundTexture = texture;
            return this;
        }

        public IGuiTexture backgroundTexture() {
            return backgroundTexture;
        }
    }
}
