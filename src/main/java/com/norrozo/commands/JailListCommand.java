/*
 * Registers /jaillist and its alias /jails, both under the norrozo.jaillist permission, sharing
 * one executor that prints every stored jail record. An empty list yields a single notice.
 * Otherwise a header, one line per record with its name and remaining time or Permanent, and a
 * total count are sent to the sender player, or to the source's feedback when there is none. It
 * returns 1 in every case.
 */
package com.norrozo.commands;

import com.norrozo.NorroZo;
import com.norrozo.data.JailedPlayer;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.Collection;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Command registration for /jaillist
 */
public class JailListCommand {

    public void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("jaillist")
            .requires(source -> NorroZo.getPermissionHandler().hasPermission(source, "norrozo.jaillist", 0))
            .executes(this::execute)
        );

        // Also register /jails as an alias
        dispatcher.register(class_2170.method_9247("jails")
            .requires(source -> NorroZo.getPermissionHandler().hasPermission(source, "norrozo.jaillist", 0))
            .executes(this::execute)
        );
    }

    private int execute(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        
        // Get all jailed players
        Collection<JailedPlayer> jailedPlayers = NorroZo.getDataManager().getAllJailedPlayers();
        
        class_3222 sender = source.method_44023();
        
        if (jailedPlayers.isEmpty()) {
            if (sender != null) {
                sender.method_7353(class_2561.method_43470("§c[Jail] §7No players are currently jailed."), false);
            } else {
                source.method_9226(() -> class_2561.method_43470("§c[Jail] §7No players are currently jailed."), false);
            }
            // An empty list still returns 1, unlike the 0 other commands return on errors.
            return 1;
        }

        if (sender != null) {
            sender.method_7353(class_2561.method_43470("§6--- Jailed Players ---"), false);
        } else {
            source.method_9226(() -> class_2561.method_43470("§6--- Jailed Players ---"), false);
        }

        for (JailedPlayer player : jailedPlayers) {
            String name = player.getPlayerName();
            // The colour code is part of the string, so permanent entries show in red (§c) and
            // timed ones in white (§f).
            String remaining = player.isPermanent() ? "§cPermanent" : "§f" + player.getFormattedRemaining();
            
            // Declared inside the loop, so each pass gives the console supplier its own
            // effectively final message.
            class_2561 message = class_2561.method_43470("§7- §e" + name + " §7- " + remaining);
            
            if (sender != null) {
                sender.method_7353(message, false);
            } else {
                source.method_9226(() -> message, false);
            }
        }

        // Send footer
        int count = jailedPlayers.size();
        // The count comes from the same collection that was iterated, so three records give Total:
        // 3 player(s).
        class_2561 footer = class_2561.method_43470("§7Total: §f" + count + " player(s)");
        
        if (sender != null) {
            sender.method_7353(footer, false);
        } else {
            source.method_9226(() -> footer, false);
        }

        return 1;
    }
}
