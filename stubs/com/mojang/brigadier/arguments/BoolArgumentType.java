// Stand-in for Mojang's Brigadier (not served by any registry): true or false.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Unlike Brigadier's, this type offers no true/false completions.
 */
public class BoolArgumentType implements ArgumentType<Boolean> {

    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    public static boolean getBool(CommandContext<?> c, String name) {
        return c.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(StringReader r) throws CommandSyntaxException {
        String word = r.readWord();
        if (word.equals("true")) return true;
        if (word.equals("false")) return false;
        throw new CommandSyntaxException("Expected true or false, found " + word);
    }
}
