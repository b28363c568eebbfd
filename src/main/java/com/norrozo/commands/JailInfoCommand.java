/*
 * Registers /jailinfo, which reports the jailer, reason and duration for the caller (no argument)
 * or a named player, with name suggestions taken from the stored jail records. Both executors feed
 * showJailInfo. It looks the record up by UUID, then by case-insensitive stored name, then through
 * an online player with that name. It replies with a header and detail lines, or with a not-jailed
 * error and a return of 0. Output goes to the sender player via method_7353 when one exists, and
 * to the source's feedback otherwise.
 */
package com.norrozo.commands;

import com.norrozo.NorroZo;
import com.norrozo.data.JailedPlayer;
import com.norrozo.util.MessageUtil;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Command registration for /jailinfo
 */
public class JailInfoCommand {

    public void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("jailinfo")
            .requires(source -> NorroZo.getPermissionHandler().hasPermission(source, "norrozo.jailinfo", 0))
            .executes(this::executeSelf)
            .then(class_2170.method_9244("player", StringArgumentType.word())
                .suggests((context, builder) -> {
                    // Suggestions come from stored records rather than the online list, so jailed
                    // players who are offline are offered too.
                    for (JailedPlayer player : NorroZo.getDataManager().getAllJailedPlayers()) {
                        builder.suggest(player.getPlayerName());
                    }
                    return builder.buildFuture();
                })
                .executes(this::execute)
            )
        );
    }

    private int executeSelf(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        // The caller's own name and UUID are both supplied, so the UUID lookup is tried first.
        class_3222 player = source.method_9207();
        return showJailInfo(source, player.method_7334().getName(), player.method_5667());
    }

    private int execute(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        String playerName = StringArgumentType.getString(context, "player");
        // A typed name has no known UUID, so the search starts at the name match.
        return showJailInfo(source, playerName, null);
    }

    private int showJailInfo(class_2168 source, String playerName, UUID playerUuid) {
        // Find jailed player data by UUID or name
        JailedPlayer jailedPlayer = null;
        
        if (playerUuid != null) {
            jailedPlayer = NorroZo.getDataManager().getJailedPlayer(playerUuid);
        }
        
        // If not found by UUID, search by name
        if (jailedPlayer == null) {
            // The first record whose stored name matches ignoring case wins; typing abc finds a
            // record stored as ABC.
            for (JailedPlayer jp : NorroZo.getDataManager().getAllJailedPlayers()) {
                if (jp.getPlayerName().equalsIgnoreCase(playerName)) {
                    jailedPlayer = jp;
                    break;
                }
            }
        }
        
        // Also check online players
        if (jailedPlayer == null) {
            // This catches a record whose stored name differs from the typed one, by resolving the
            // connected player's UUID instead.
            class_3222 onlinePlayer = source.method_9211().method_3760().method_14566(playerName);
            if (onlinePlayer != null) {
                jailedPlayer = NorroZo.getDataManager().getJailedPlayer(onlinePlayer.method_5667());
            }
        }

        // Send response
        class_3222 sender = source.method_44023();
        
        if (jailedPlayer == null) {
            if (sender != null) {
                MessageUtil.sendMessage(sender, "§cPlayer §e" + playerName + " §cis not jailed.");
            } else {
                source.method_9213(class_2561.method_43470("§cPlayer §e" + playerName + " §cis not jailed."));
            }
            return 0;
        }

        // jailedPlayer is reassigned above, so the lambdas below cannot capture it; these
        // effectively final copies are what they read.
        String name = jailedPlayer.getPlayerName();
        String jailedBy = jailedPlayer.getJailedBy();
        // An empty stored reason is displayed as a fixed placeholder instead of a blank line.
        String reason = jailedPlayer.getReason().isEmpty() ? "No reason provided" : jailedPlayer.getReason();
        
        if (sender != null) {
            sender.method_7353(class_2561.method_43470("§6--- Jail Info for §e" + name + " §6---"), false);
            sender.method_7353(class_2561.method_43470("§eJailed by: §f" + jailedBy), false);
            sender.method_7353(class_2561.method_43470("§eReason: §f" + reason), false);
            
            // Permanent records show no remaining time, only the Permanent label.
            if (jailedPlayer.isPermanent()) {
                sender.method_7353(class_2561.method_43470("§eDuration: §cPermanent"), false);
            } else {
                sender.method_7353(class_2561.method_43470("§eDuration: §f" + jailedPlayer.getFormattedDuration()), false);
                sender.method_7353(class_2561.method_43470("§eTime remaining: §f" + jailedPlayer.getFormattedRemaining()), false);
            }
        } else {
            source.method_9226(() -> class_2561.method_43470("§6--- Jail Info for §e" + name + " §6---"), false);
            source.method_9226(() -> class_2561.method_43470("§eJailed by: §f" + jailedBy), false);
            source.method_9226(() -> class_2561.method_43470("§eReason: §f" + reason), false);
            
            if (jailedPlayer.isPermanent()) {
                source.method_9226(() -> class_2561.method_43470("§eDuration: §cPermanent"), false);
            } else {
                // Formatted once here so both console lines use values taken at the same moment.
                String duration = jailedPlayer.getFormattedDuration();
                String remaining = jailedPlayer.getFormattedRemaining();
                source.method_9226(() -> class_2561.method_43470("§eDuration: §f" + duration), false);
                source.method_9226(() -> class_2561.method_43470("§eTime remaining: §f" + remaining), false);
            }
        }

        return 1;
    }
}
