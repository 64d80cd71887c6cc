// Stand-in for Minecraft's net.minecraft.network.chat.Component: a chat text made of its own text and its siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {

    static MutableComponent literal(String text) {
        return new MutableComponent(() -> text);
    }

    static MutableComponent translatable(String key) {
        return translatable(key, new Object[0]);
    }

    /** The text of key in assets/<ns>/lang/en_us.json, %s and %d filled in order; the key itself when missing. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(() -> MutableComponent.translate(key, args));
    }

    static MutableComponent empty() {
        return literal("");
    }

    String getString();

    Style getStyle();

    List<Component> getSiblings();
}
