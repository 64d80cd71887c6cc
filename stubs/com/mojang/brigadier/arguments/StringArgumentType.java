// Stand-in for Mojang's Brigadier (not served by any registry): a word (up to the next space) or the rest of the input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> c, String name) {
        return c.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader r) {
        // Any run of non-space characters is a word here; Brigadier allows fewer characters.
        return greedy ? r.readRemaining() : r.readWord();
    }
}
