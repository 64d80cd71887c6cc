// Stand-in for Mojang's Brigadier (not served by any registry): one completion suggestion.
package com.mojang.brigadier.suggestion;

public class Suggestion {
    private final String text;

    Suggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
