// Stand-in for Mojang's Brigadier (not served by any registry): reads one argument's value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(StringReader r) throws CommandSyntaxException;
}
