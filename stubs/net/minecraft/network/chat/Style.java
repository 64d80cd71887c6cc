// Stand-in for Minecraft's net.minecraft.network.chat.Style: the immutable formats and click event of a chat part.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(List.of(), null);

    private final List<ChatFormatting> formats;
    private final ClickEvent clickEvent;

    private Style(List<ChatFormatting> formats, ClickEvent clickEvent) {
        this.formats = formats;
        this.clickEvent = clickEvent;
    }

    public Style withClickEvent(ClickEvent e) {
        return new Style(formats, e);
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    Style applyFormats(ChatFormatting... f) {
        List<ChatFormatting> l = new ArrayList<>(formats);
        // Appends formats to a list; in Minecraft a later colour replaces the earlier one.
        l.addAll(Arrays.asList(f));
        return new Style(List.copyOf(l), clickEvent);
    }
}
