// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: a component that takes siblings and styles.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Map<String, Map<String, String>> LANG = new ConcurrentHashMap<>();
    private static final Pattern ARG = Pattern.compile("%[sd]");

    private final Supplier<String> contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(Supplier<String> contents) {
        this.contents = contents;
    }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... f) {
        style = style.applyFormats(f);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) {
        style = op.apply(style);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder(contents.get());
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        // Gives a read-only view, unlike Minecraft, which returns the component's own sibling
        // list.
        return Collections.unmodifiableList(siblings);
    }

    static String translate(String key, Object[] args) {
        // Looks the key up only in the lang files of the namespace before its first dot, so
        // "gui.done" is searched under assets/gui; Minecraft's language holds all namespaces' keys
        // together.
        String ns = key.contains(".") ? key.substring(0, key.indexOf('.')) : key;
        String text = LANG.computeIfAbsent(ns, MutableComponent::loadLang).get(key);
        if (text == null) return key;
        Matcher m = ARG.matcher(text);
        StringBuilder b = new StringBuilder();
        int i = 0;
        while (m.find() && i < args.length) {
            Object a = args[i++];
            m.appendReplacement(b, Matcher.quoteReplacement(a instanceof Component c ? c.getString() : String.valueOf(a)));
        }
        return m.appendTail(b).toString();
    }

    private static Map<String, String> loadLang(String ns) {
        Map<String, String> lang = new HashMap<>();
        try {
            var files = MutableComponent.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json");
            for (URL url : Collections.list(files)) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
                        lang.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return lang;
    }
}
