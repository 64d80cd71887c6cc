// Stand-in for Mojang's Brigadier (not served by any registry): the command tree, its parser, runner and completion.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Registering a name again replaces the old node. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> b) {
        LiteralCommandNode<S> node = b.build();
        // Brigadier merges a re-registered name into the old node and keeps its children; here
        // they are dropped.
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> p = parse(input, source);
        if (p.error != null) throw p.error;
        if (p.node.getCommand() == null) throw new CommandSyntaxException("Incomplete command");
        return p.node.getCommand().run(new CommandContext<>(source, p.args));
    }

    /**
     * Walks the tree word by word from the root, a literal child before the argument children; stops at the first
     * error. A node the source can't use is passed over as if it were not there.
     */
    public ParseResults<S> parse(String input, S source) {
        StringReader r = new StringReader(input);
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> node = root;
        CommandSyntaxException error = null;
        while (error == null && r.canRead()) {
            int start = r.getCursor();
            String word = r.readWord();
            CommandNode<S> next = node.getChild(word) instanceof LiteralCommandNode<S> l && l.canUse(source) ? l : null;
            // The first argument child that parses wins, with no retry of the others if later
            // words fail; Brigadier tries each child and keeps the best parse.
            for (CommandNode<S> c : node.getChildren()) {
                if (next != null) break;
                if (!(c instanceof ArgumentCommandNode<S, ?> a) || !a.canUse(source)) continue;
                r.setCursor(start);
                try {
                    args.put(a.getName(), a.getType().parse(r));
                    next = a;
                    error = null;
                } catch (CommandSyntaxException e) {
                    if (error == null) error = e;
                }
            }
            if (next == null) {
                if (error == null) error = new CommandSyntaxException(node == root ? "Unknown command: " + word
                        : node.getChildren().isEmpty() ? "Trailing input: " + input.substring(start)
                        : "Unknown argument: " + word);
                break;
            }
            node = next;
            if (r.canRead() && r.read() != ' ')
                error = new CommandSyntaxException("Trailing input: " + input.substring(r.getCursor() - 1));
        }
        return new ParseResults<>(input, source, node, args, error);
    }

    /** Suggestions for the last, partly typed word: literal names that start with it, and the argument providers' ones. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> p) {
        int pos = p.input.lastIndexOf(' ') + 1;
        ParseResults<S> at = parse(p.input.substring(0, pos), p.source);
        String typed = p.input.substring(pos);
        SuggestionsBuilder all = new SuggestionsBuilder();
        CompletableFuture<SuggestionsBuilder> f = CompletableFuture.completedFuture(all);
        if (at.error != null) return all.buildFuture();
        for (CommandNode<S> c : at.node.getChildren()) {
            if (!c.canUse(p.source)) continue;
            // Matched case-sensitively here; Brigadier compares the typed prefix
            // case-insensitively.
            if (c instanceof LiteralCommandNode && c.getName().startsWith(typed)) all.suggest(c.getName());
            // Argument types' own suggestions are never asked for, so a bool argument gives none,
            // unlike Brigadier's true and false.
            if (!(c instanceof ArgumentCommandNode<S, ?> a) || a.getCustomSuggestions() == null) continue;
            try {
                f = f.thenCombine(a.getCustomSuggestions().getSuggestions(new CommandContext<>(p.source, at.args),
                        new SuggestionsBuilder()), (b, s) -> {
                    s.getList().forEach(x -> b.suggest(x.getText()));
                    return b;
                });
            } catch (CommandSyntaxException e) {
                // a provider that fails adds nothing
            }
        }
        return f.thenCompose(SuggestionsBuilder::buildFuture);
    }
}
