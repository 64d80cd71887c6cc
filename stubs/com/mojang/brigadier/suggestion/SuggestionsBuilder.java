// Stand-in for Mojang's Brigadier (not served by any registry): collects suggestions for the text being typed.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final List<Suggestion> list = new ArrayList<>();

    public SuggestionsBuilder suggest(String text) {
        list.add(new Suggestion(text));
        return this;
    }

    public CompletableFuture<Suggestions> buildFuture() {
        // Keeps the order and any repeats; Brigadier sorts the suggestions and drops duplicates.
        return CompletableFuture.completedFuture(new Suggestions(List.copyOf(list)));
    }
}
