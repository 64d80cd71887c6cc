// Stand-in for Mojang's Brigadier (not served by any registry): where parsing an input got to.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Map;

public class ParseResults<S> {
    final String input;
    final S source;
    final CommandNode<S> node;
    final Map<String, Object> args;
    final CommandSyntaxException error;

    ParseResults(String input, S source, CommandNode<S> node, Map<String, Object> args, CommandSyntaxException error) {
        this.input = input;
        this.source = source;
        this.node = node;
        this.args = args;
        this.error = error;
    }
}
