// Stand-in for Minecraft's net.minecraft.network.chat.Component: only what control_engineering calls, written from its calls.
package net.minecraft.network.chat;

import java.util.List;

/** Text: a literal or a translation key with arguments, with formatting and appended parts. */
public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The plain text; a translation shows its key, followed by its arguments in brackets if any. */
    String getString();

    List<Component> getSiblings();

    MutableComponent copy();
}
