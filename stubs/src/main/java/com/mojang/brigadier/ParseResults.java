// Small replacement for Brigadier (a library no registry serves here): a typed line parsed against
// the tree, with the node it ended on or the error it met.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ParseResults<S> {
    private final CommandContext<S> context;
    final ArgumentBuilder<S, ?> node;
    final CommandSyntaxException error;

    ParseResults(CommandContext<S> context, ArgumentBuilder<S, ?> node, CommandSyntaxException error) {
        this.context = context;
        this.node = node;
        this.error = error;
    }

    public CommandContext<S> getContext() {
        return context;
    }
}
