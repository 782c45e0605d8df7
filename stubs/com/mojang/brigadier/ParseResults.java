// Stand-in for Brigadier's ParseResults: how far a command line matched the dispatcher's tree.
package com.mojang.brigadier;

import java.util.List;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;

public final class ParseResults<S> {
    final String input;
    final CommandContext<S> context;
    // The root first, then one node for each word matched in order.
    final List<CommandNode<S>> path;
    // True only when every word of the line matched a node.
    final boolean complete;

    ParseResults(String input, CommandContext<S> context, List<CommandNode<S>> path, boolean complete) {
        this.input = input;
        this.context = context;
        this.path = path;
        this.complete = complete;
    }
}
