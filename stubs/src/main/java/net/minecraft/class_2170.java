// Stand-in for Minecraft's command manager (host); not the real class. Creating it fires
// CommandRegistrationCallback, as the server does when it builds its commands.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class class_2170 {
    private final CommandDispatcher<class_2168> field_9832 = new CommandDispatcher<>();

    public class_2170() {
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners()) {
            callback.register(field_9832, null, null);
        }
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<class_2168> getDispatcher() {
        return field_9832;
    }

    /** Runs a parsed command; a syntax error goes to the source and gives 0. */
    public int execute(ParseResults<class_2168> parseResults, String command) {
        try {
            return field_9832.execute(parseResults);
        } catch (CommandSyntaxException e) {
            parseResults.getContext().getSource().method_9213(class_2561.method_43470("§c" + e.getMessage()));
            return 0;
        }
    }
}
