// Stand-in for Mojang's Brigadier (not served by any registry): an integer within a range.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min;
    private final int max;

    private IntegerArgumentType(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> c, String name) {
        return c.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader r) throws CommandSyntaxException {
        String word = r.readWord();
        int v;
        try {
            // Integer.parseInt also takes a leading plus, as in +5, which Brigadier's number
            // reader rejects.
            v = Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected integer, found " + word);
        }
        if (v < min || v > max)
            throw new CommandSyntaxException("Integer must be between " + min + " and " + max + ", found " + v);
        return v;
    }
}
