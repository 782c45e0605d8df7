// Stand-in for Brigadier's command tree node: a literal word, or an argument when it has a type.
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public final class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final SuggestionProvider<S> suggestionsProvider;
    private final Command<S> command;
    private final Predicate<S> requirement;
    // Keyed by name, so registering a command again replaces it.
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    /** A null type makes a literal node. */
    public CommandNode(String name, ArgumentType<?> type, SuggestionProvider<S> suggestionsProvider,
            Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.suggestionsProvider = suggestionsProvider;
        this.command = command;
        this.requirement = requirement;
    }

    public void addChild(CommandNode<S> child) {
        children.put(child.name, child);
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /**
     * The first child the source may use that takes the word, literals before arguments; an
     * argument's value goes into arguments under its name.
     */
    public CommandNode<S> matchChild(String word, S source, Map<String, Object> arguments) {
        for (CommandNode<S> child : children.values()) {
            if (child.type == null && child.name.equals(word) && child.canUse(source)) {
                return child;
            }
        }
        for (CommandNode<S> child : children.values()) {
            if (child.type != null && child.canUse(source)) {
                try {
                    arguments.put(child.name, child.type.parse(word));
                    return child;
                } catch (CommandSyntaxException notThisType) {
                    // Another argument child may still take the word.
                }
            }
        }
        return null;
    }

    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (type != null) {
            return suggestionsProvider == null
                ? Suggestions.empty() : suggestionsProvider.getSuggestions(context, builder);
        }
        if (name.toLowerCase(Locale.ROOT).startsWith(builder.getRemaining().toLowerCase(Locale.ROOT))) {
            builder.suggest(name);
        }
        return builder.buildFuture();
    }
}
