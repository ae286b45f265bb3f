// Stand-in for Synaxis's com.verr1.synaxis.foundation.ui.UiSchema: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.ui;

import com.verr1.synaxis.foundation.command.CommandKey;
import com.verr1.synaxis.foundation.state.StateKey;
import com.verr1.synaxis.foundation.ui.ldlib.LdLibUiBehavior;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.network.chat.Component;

public final class UiSchema {
    private final List<Page> pages;
    private final List<LdLibUiBehavior> behaviors;

    private UiSchema(List<Page> pages, List<LdLibUiBehavior> behaviors) {
        this.pages = List.copyOf(pages);
        this.behaviors = List.copyOf(behaviors);
    }

    public List<Page> pages() {
        return pages;
    }

    public List<LdLibUiBehavior> behaviors() {
        return behaviors;
    }

    public enum Kind { NUMBER, TOGGLE, TEXT, READONLY, OPTION, ACTION }

    public record Page(String id, Component title, List<Group> groups) {
    }

    public record Group(String id, Component title, List<Element<?>> elements) {
    }

    public static final class Builder {
        private final List<PageDraft> pages = new ArrayList<>();
        private final List<LdLibUiBehavior> behaviors = new ArrayList<>();

        public Builder page(String id, Component title) {
            Objects.requireNonNull(id, "id");
            if (pages.stream().anyMatch(page -> page.id.equals(id))) {
                throw new IllegalArgumentException("Duplicate UI page: " + id);
            }
            pages.add(new PageDraft(id, title));
            return this;
        }

        public Builder pageKey(String id, String key) {
            return page(id, SynaxisUiText.text(key));
        }

        public Builder group(String id, Component title) {
            PageDraft page = currentPage();
            page.current = page.groups.computeIfAbsent(id, key -> new GroupDraft(key, title));
            return this;
        }

        public Builder groupKey(String id, String key) {
            return group(id, SynaxisUiText.text(key));
        }

        public Element<Double> number(StateKey<Double> key) {
            return add(new Element<>(this, Kind.NUMBER, key, null));
        }

        public Element<Boolean> toggle(StateKey<Boolean> key) {
            return add(new Element<>(this, Kind.TOGGLE, key, null));
        }

        public Element<String> text(StateKey<String> key) {
            return add(new Element<>(this, Kind.TEXT, key, null));
        }

        public <T> Element<T> readonly(StateKey<T> key) {
            return add(new Element<>(this, Kind.READONLY, key, null));
        }

        public <T> Element<T> option(StateKey<T> key, OptionSet<T> options) {
            return add(new Element<>(this, Kind.OPTION, key, Objects.requireNonNull(options, "options")));
        }

        public <E extends Enum<E>> Element<E> option(StateKey<E> key, Class<E> type) {
            return add(new Element<>(this, Kind.OPTION, key, OptionSet.ofEnum(type)));
        }

        public Element<Unit> action(String id) {
            return add(new Element<Unit>(this, Kind.ACTION, null, null)).id(id);
        }

        public Builder behavior(LdLibUiBehavior behavior) {
            behaviors.add(Objects.requireNonNull(behavior, "behavior"));
            return this;
        }

        public UiSchema build() {
            List<Page> built = pages.stream().map(page -> new Page(page.id, page.title, page.groups.values().stream()
                    .map(group -> new Group(group.id, group.title, List.copyOf(group.elements)))
                    .toList())).toList();
            return new UiSchema(built, behaviors);
        }

        private PageDraft currentPage() {
            if (pages.isEmpty()) {
                page("main", Component.empty());
            }
            return pages.getLast();
        }

        private <T> Element<T> add(Element<T> element) {
            PageDraft page = currentPage();
            if (page.current == null) {
                page.current = page.groups.computeIfAbsent("main", key -> new GroupDraft(key, Component.empty()));
            }
            page.current.elements.add(element);
            return element;
        }
    }

    private static final class PageDraft {
        private final String id;
        private final Component title;
        private final Map<String, GroupDraft> groups = new LinkedHashMap<>();
        private GroupDraft current;

        private PageDraft(String id, Component title) {
            this.id = id;
            this.title = title;
        }
    }

    private static final class GroupDraft {
        private final String id;
        private final Component title;
        private final List<Element<?>> elements = new ArrayList<>();

        private GroupDraft(String id, Component title) {
            this.id = id;
            this.title = title;
        }
    }

    public static final class Element<T> {
        private final Builder owner;
        private final Kind kind;
        private final StateKey<T> key;
        private final OptionSet<T> options;
        private final Map<T, Component> optionLabels = new LinkedHashMap<>();
        private String id;
        private Component label;
        private Component labelTooltip;
        private Component valueTooltip;
        private CommandKey<?> command;
        private Double min;
        private Double max;
        private String format;
        private Component unit;

        private Element(Builder owner, Kind kind, StateKey<T> key, OptionSet<T> options) {
            this.owner = owner;
            this.kind = kind;
            this.key = key;
            this.options = options;
            this.id = key == null ? "" : key.id().getPath().replaceAll("[^a-z0-9_]+", "_");
            this.label = key == null ? Component.empty() : Component.literal(key.id().getPath());
        }

        public Element<T> id(String id) {
            this.id = Objects.requireNonNull(id, "id");
            return this;
        }

        public Element<T> label(Component label) {
            this.label = label;
            return this;
        }

        public Element<T> labelTooltip(Component tooltip) {
            this.labelTooltip = tooltip;
            return this;
        }

        public Element<T> valueTooltip(Component tooltip) {
            this.valueTooltip = tooltip;
            return this;
        }

        public Element<T> labelTooltipKey(String key) {
            return labelTooltip(SynaxisUiText.text(key));
        }

        public Element<T> valueTooltipKey(String key) {
            return valueTooltip(SynaxisUiText.text(key));
        }

        public Element<T> command(CommandKey<?> command) {
            this.command = command;
            return this;
        }

        public Element<T> range(double min, double max) {
            this.min = min;
            this.max = max;
            return this;
        }

        public Element<T> format(String format) {
            this.format = format;
            return this;
        }

        public Element<T> unit(String unit) {
            return unit(Component.literal(unit));
        }

        public Element<T> unit(Component unit) {
            this.unit = unit;
            return this;
        }

        public Element<T> optionLabel(T value, Component label) {
            optionLabels.put(value, label);
            return this;
        }

        public Builder page(String id, Component title) {
            return owner.page(id, title);
        }

        public Builder group(String id, Component title) {
            return owner.group(id, title);
        }

        public Element<Double> number(StateKey<Double> key) {
            return owner.number(key);
        }

        public Element<Boolean> toggle(StateKey<Boolean> key) {
            return owner.toggle(key);
        }

        public Element<String> text(StateKey<String> key) {
            return owner.text(key);
        }

        public <V> Element<V> readonly(StateKey<V> key) {
            return owner.readonly(key);
        }

        public <V> Element<V> option(StateKey<V> key, OptionSet<V> options) {
            return owner.option(key, options);
        }

        public <E extends Enum<E>> Element<E> option(StateKey<E> key, Class<E> type) {
            return owner.option(key, type);
        }

        public Element<Unit> action(String id) {
            return owner.action(id);
        }

        public Builder behavior(LdLibUiBehavior behavior) {
            return owner.behavior(behavior);
        }

        public Kind kind() {
            return kind;
        }

        public StateKey<T> key() {
            return key;
        }

        public String id() {
            return id;
        }

        public Component label() {
            return label;
        }

        public Component labelTooltip() {
            return labelTooltip;
        }

        public Component valueTooltip() {
            return valueTooltip;
        }

        public CommandKey<?> command() {
            return command;
        }

        public Double min() {
            return min;
        }

        public Double max() {
            return max;
        }

        public String format() {
            return format;
        }

        public Component unit() {
            return unit;
        }

        public OptionSet<T> options() {
            return options;
        }

        public Component optionLabel(T value) {
            Component label = optionLabels.get(value);
            return label != null ? label : options == null ? Component.literal(String.valueOf(value)) : options.label(value);
        }
    }
}
