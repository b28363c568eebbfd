// Small replacement for Brigadier (a library no registry serves here): parses a line word by word
// against the registered tree, checks each node's requirement, runs the last node's command, and
// offers suggestions for the word being typed.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, ArgumentBuilder<S, ?>> roots = new LinkedHashMap<>();

    /**
     * This stub replaces any command already registered under the same literal. Brigadier instead
     * merges the new tree into the existing node and returns it.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.put(command.getLiteral(), command);
    }

    public ParseResults<S> parse(String command, S source) {
        CommandContext<S> context = new CommandContext<>(source);
        List<ArgumentBuilder<S, ?>> children = new ArrayList<>(roots.values());
        ArgumentBuilder<S, ?> node = null;
        try {
            // The stub splits on single spaces and takes the first matching child in order.
            // Brigadier reads through a StringReader and weighs every matching branch.
            for (String word : command.split(" ", -1)) {
                node = match(children, word, context);
                children = node.getArguments();
            }
        } catch (CommandSyntaxException e) {
            return new ParseResults<>(context, null, e);
        }
        return new ParseResults<>(context, node, null);
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.error != null) {
            throw parse.error;
        }
        if (parse.node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return parse.node.getCommand().run(parse.getContext());
    }

    /** Suggestions for the last word of the line. */
    public Suggestions getCompletionSuggestions(String command, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        String[] words = command.split(" ", -1);
        List<ArgumentBuilder<S, ?>> children = new ArrayList<>(roots.values());
        for (int i = 0; i < words.length - 1; i++) {
            children = match(children, words[i], context).getArguments();
        }
        String typed = words[words.length - 1];
        List<String> list = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : children) {
            if (!child.getRequirement().test(source)) {
                continue;
            }
            if (child instanceof LiteralArgumentBuilder<?> literal) {
                if (literal.getLiteral().startsWith(typed)) {
                    list.add(literal.getLiteral());
                }
            } else if (((RequiredArgumentBuilder<S, ?>) child).getSuggestionsProvider() != null) {
                list.addAll(((RequiredArgumentBuilder<S, ?>) child).getSuggestionsProvider()
                    .getSuggestions(context, new SuggestionsBuilder()).join().getList());
            }
        }
        return new Suggestions(list);
    }

    private ArgumentBuilder<S, ?> match(List<ArgumentBuilder<S, ?>> children, String word, CommandContext<S> context)
            throws CommandSyntaxException {
        CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command");
        for (ArgumentBuilder<S, ?> child : children) {
            if (!child.getRequirement().test(context.getSource())) {
                continue;
            }
            if (child instanceof LiteralArgumentBuilder<?> literal) {
                if (literal.getLiteral().equals(word)) {
                    return child;
                }
            } else {
                RequiredArgumentBuilder<S, ?> argument = (RequiredArgumentBuilder<S, ?>) child;
                try {
                    context.putArgument(argument.getName(), argument.getType().parse(word));
                    return child;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
        }
        throw error;
    }
}
