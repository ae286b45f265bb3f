// Stand-in for Synaxis's com.verr1.synaxis.foundation.ui.ldlib.LdLibUiBehaviors: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.ui.ldlib;

import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.verr1.synaxis.foundation.state.StateKey;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;

public final class LdLibUiBehaviors {
    private LdLibUiBehaviors() {
    }

    public static <T> LdLibUiBehavior showWhen(StateKey<T> key, Predicate<T> condition, String... elementIds) {
        List<String> ids = List.of(elementIds);
        return context -> LdLibStateBindings.observe(context.subscriptions(), context.blockEntity(), key, value -> {
            boolean visible = condition.test(value);
            for (String id : ids) {
                context.element(id).ifPresent(element -> {
                    element.setVisible(visible);
                    element.setDisplay(visible);
                });
            }
        });
    }

    public static <T> LdLibUiBehavior setLabelTextWhen(StateKey<T> key, String labelId, Function<T, Component> text) {
        return context -> LdLibStateBindings.observe(context.subscriptions(), context.blockEntity(), key,
                value -> context.element(labelId, Label.class).ifPresent(label -> label.setText(text.apply(value))));
    }

    public static <T> LdLibUiBehavior setValueTooltipWhen(StateKey<T> key, String elementId, Function<T, Component> text) {
        return context -> LdLibStateBindings.observe(context.subscriptions(), context.blockEntity(), key,
                value -> context.element(elementId).ifPresent(element -> element.style(style -> style.tooltips(text.apply(value)))));
    }
}
