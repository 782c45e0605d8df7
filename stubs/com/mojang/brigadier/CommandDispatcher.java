// Stand-in for Brigadier's CommandDispatcher: holds the registered command tree, runs command lines
// through it and suggests completions for their last word.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

public final class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null, source -> true);

    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    /**
     * Matches the line word by word; words are split on single spaces, so a doubled or trailing
     * space gives an empty word that no node matches.
     */
    public ParseResults<S> parse(String input, S source) {
        Map<String, Object> arguments = new LinkedHashMap<>();
        List<CommandNode<S>> path = new ArrayList<>(List.of(root));
        boolean complete = false;
        int start = 0;
        while (true) {
            int end = input.indexOf(' ', start);
            String word = input.substring(start, end < 0 ? input.length() : end);
            CommandNode<S> match = path.get(path.size() - 1).matchChild(word, source, arguments);
            if (match == null) {
                break;
            }
            path.add(match);
            if (end < 0) {
                complete = true;
                break;
            }
            start = end + 1;
        }
        return new ParseResults<>(input, new CommandContext<>(source, arguments), path, complete);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parse = parse(input, source);
        if (!parse.complete) {
            // Only the root matched means the first word names no command this source may use.
            throw new CommandSyntaxException(parse.path.size() == 1 ? "Unknown command" : "Unknown argument");
        }
        Command<S> command = parse.path.get(parse.path.size() - 1).getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Incomplete command");
        }
        return command.run(parse.context);
    }

    /**
     * Suggests completions for the last, possibly empty, word of the line from the children of
     * the node matched by the words before it; none when those words did not all match.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        int start = parse.input.lastIndexOf(' ') + 1;
        int wordsBefore = (int) parse.input.chars().filter(c -> c == ' ').count();
        if (parse.path.size() <= wordsBefore) {
            return Suggestions.empty();
        }
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parse.path.get(wordsBefore).getChildren()) {
            if (child.canUse(parse.context.getSource())) {
                futures.add(child.listSuggestions(parse.context, new SuggestionsBuilder(parse.input, start)));
            }
        }
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new)).thenApply(done -> {
            List<Suggestion> merged = new ArrayList<>();
            futures.forEach(future -> merged.addAll(future.join().getList()));
            return new Suggestions(merged);
        });
    }
}
