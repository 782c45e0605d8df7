// Stand-in for Brigadier's Suggestion: one completion offered for the word being typed.
package com.mojang.brigadier.suggestion;

public final class Suggestion {
    private final String text;

    public Suggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
