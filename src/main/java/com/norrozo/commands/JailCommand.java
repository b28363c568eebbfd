/*
 * Registers /jail player reason [duration], gated by norrozo.jail, with tab completion from online
 * player names, configured reasons, and configured durations plus permanent. Both executors funnel
 * into jailPlayer with a duration where -1 means permanent; a typed duration is parsed by
 * MessageUtil.parseDuration and any negative result is reported as an error. jailPlayer checks, in
 * order, that a jail location exists and that the target is online, not already jailed and without
 * bypass permission. It then records the target's position, teleports them, stores and saves a
 * JailedPlayer record, and messages the target, the server and the jailer.
 */
package com.norrozo.commands;

import com.norrozo.NorroZo;
import com.norrozo.config.JailConfig;
import com.norrozo.data.JailLocation;
import com.norrozo.data.JailedPlayer;
import com.norrozo.util.MessageUtil;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Command registration for /jail
 */
public class JailCommand {

    public void register(CommandDispatcher<class_2168> dispatcher) {
        // Reason and duration are each one word with no spaces; because executes sits on the
        // reason node, the duration argument is optional.
        dispatcher.register(class_2170.method_9247("jail")
            .requires(source -> NorroZo.getPermissionHandler().hasPermission(source, "norrozo.jail"))
            .then(class_2170.method_9244("player", StringArgumentType.word())
                .suggests(this::suggestPlayers)
                .then(class_2170.method_9244("reason", StringArgumentType.word())
                    .suggests(this::suggestReasons)
                    .executes(this::executePermanent)
                    .then(class_2170.method_9244("duration", StringArgumentType.word())
                        .suggests(this::suggestDurations)
                        .executes(this::executeWithDuration)
                    )
                )
            )
        );
    }

    /**
     * Every online player is offered, including ones already jailed or with bypass permission;
     * jailPlayer rejects those at execution time.
     */
    private CompletableFuture<Suggestions> suggestPlayers(
            CommandContext<class_2168> context, SuggestionsBuilder builder) {
        // Suggest online players
        for (class_3222 player : context.getSource().method_9211().method_3760().method_14571()) {
            builder.suggest(player.method_7334().getName());
        }
        return builder.buildFuture();
    }

    private CompletableFuture<Suggestions> suggestReasons(
            CommandContext<class_2168> context, SuggestionsBuilder builder) {
        // Suggest configured reasons
        JailConfig config = NorroZo.getConfig();
        // Before the server has started the config is null and no reasons are offered.
        if (config != null) {
            for (String reason : config.getReasons()) {
                builder.suggest(reason);
            }
        }
        return builder.buildFuture();
    }

    private CompletableFuture<Suggestions> suggestDurations(
            CommandContext<class_2168> context, SuggestionsBuilder builder) {
        // Suggest configured durations
        JailConfig config = NorroZo.getConfig();
        if (config != null) {
            for (String duration : config.getDurations()) {
                builder.suggest(duration);
            }
        }
        // Also suggest "permanent"
        builder.suggest("permanent");
        return builder.buildFuture();
    }

    private int executePermanent(CommandContext<class_2168> context) throws CommandSyntaxException {
        return jailPlayer(context, -1); // -1 means permanent
    }

    private int executeWithDuration(CommandContext<class_2168> context) throws CommandSyntaxException {
        String durationStr = StringArgumentType.getString(context, "duration");
        
        // The literal is matched ignoring case, so PERMANENT or Permanent also map to -1 without
        // reaching parseDuration.
        if (durationStr.equalsIgnoreCase("permanent")) {
            return jailPlayer(context, -1);
        }
        
        long duration = MessageUtil.parseDuration(durationStr);
        // Any negative parse result is treated as an error code that getDurationError turns into
        // text, so jailPlayer receives -1 only from the permanent paths.
        if (duration < 0) {
            class_2168 source = context.getSource();
            String error = MessageUtil.getDurationError(duration);
            
            if (source.method_44023() != null) {
                MessageUtil.sendMessage(source.method_44023(), error);
            } else {
                source.method_9213(class_2561.method_43470(error));
            }
            return 0;
        }
        
        return jailPlayer(context, duration);
    }

    private int jailPlayer(CommandContext<class_2168> context, long duration) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        // The typed name is used both for the online lookup and in every reply, so replies echo
        // the caller's spelling.
        String playerName = StringArgumentType.getString(context, "player");
        String reason = StringArgumentType.getString(context, "reason");

        // Check if jail location is set
        if (!NorroZo.getDataManager().hasJailLocation()) {
            if (source.method_44023() != null) {
                MessageUtil.sendMessage(source.method_44023(), "§cNo jail location has been set. Use /setjail first.");
            } else {
                source.method_9213(class_2561.method_43470("§cNo jail location has been set. Use /setjail first."));
            }
            return 0;
        }

        // Find target player
        class_3222 targetPlayer = source.method_9211().method_3760().method_14566(playerName);
        // method_14566 finds only connected players, so an offline name is refused here.
        if (targetPlayer == null) {
            if (source.method_44023() != null) {
                MessageUtil.sendMessage(source.method_44023(), "§cPlayer §e" + playerName + " §cnot found or not online.");
            } else {
                source.method_9213(class_2561.method_43470("§cPlayer §e" + playerName + " §cnot found or not online."));
            }
            return 0;
        }

        // Check if player is already jailed
        if (NorroZo.getDataManager().isPlayerJailed(targetPlayer.method_5667())) {
            if (source.method_44023() != null) {
                MessageUtil.sendMessage(source.method_44023(), "§cPlayer §e" + playerName + " §cis already jailed.");
            } else {
                source.method_9213(class_2561.method_43470("§cPlayer §e" + playerName + " §cis already jailed."));
            }
            return 0;
        }

        // Check bypass permission
        if (NorroZo.getPermissionHandler().canBypassJail(targetPlayer)) {
            if (source.method_44023() != null) {
                MessageUtil.sendMessage(source.method_44023(), "§cYou cannot jail this player (has bypass permission).");
            } else {
                source.method_9213(class_2561.method_43470("§cCannot jail this player (has bypass permission)."));
            }
            return 0;
        }

        // Store previous position and dimension
        class_2338 previousPos = targetPlayer.method_24515();
        // The world is stored as an identifier string so getWorldById-style parsing can resolve it
        // again later.
        String previousWorld = targetPlayer.method_37908().method_27983().method_29177().toString();
        float previousYaw = targetPlayer.method_36454();
        float previousPitch = targetPlayer.method_36455();

        // Teleport to jail
        JailLocation jailLocation = NorroZo.getDataManager().getJailLocation();
        // If the stored world id fails to parse or names no loaded world, the teleport is skipped,
        // yet the record below is still created and saved.
        class_3218 jailWorld = getWorldById(source.method_9211(), jailLocation.getWorldId());
        if (jailWorld != null) {
            // Adding 0.5 centres the player on the block: a jail block at x=10, z=-4 gives 10.5
            // and -3.5, while y is used unchanged.
            targetPlayer.method_14251(jailWorld, 
                jailLocation.getPosition().method_10263() + 0.5, 
                jailLocation.getPosition().method_10264(), 
                jailLocation.getPosition().method_10260() + 0.5, 
                jailLocation.getYaw(), 
                jailLocation.getPitch());
        }

        // Get jailer name
        String jailerName = source.method_44023() != null ? source.method_44023().method_7334().getName() : "Console";

        // Create jailed player record
        JailedPlayer jailedPlayer = new JailedPlayer(
            targetPlayer.method_5667(),
            targetPlayer.method_7334().getName(),
            jailerName,
            reason,
            System.currentTimeMillis(),
            duration,
            previousPos,
            previousWorld,
            previousYaw,
            previousPitch
        );

        // Save jailed player data
        NorroZo.getDataManager().jailPlayer(jailedPlayer);
        // The new record is persisted immediately after it is added.
        NorroZo.getDataManager().save(NorroZo.getServer());

        // Prepare formatted reason
        String formattedReason = reason.isEmpty() ? "No reason provided" : reason;

        // Build messages
        JailConfig config = NorroZo.getConfig();
        
        // -1 arrives only from executePermanent or the permanent literal, so this split separates
        // permanent from parsed lengths.
        if (duration == -1) {
            // Permanent jail
            MessageUtil.sendRawMessage(targetPlayer, "§c[Jail] §cYou have been permanently jailed! Reason: §e" + formattedReason);
            // A missing config counts as broadcasting enabled; otherwise the broadcastJail flag
            // decides whether every player sees the notice.
            if (config == null || config.broadcastJail) {
                source.method_9211().method_3760().method_43514(
                    class_2561.method_43470("§c[Jail] §e" + targetPlayer.method_7334().getName() + 
                        " §chas been permanently jailed by §e" + jailerName + 
                        "§c. Reason: §e" + formattedReason), false);
            }
        } else {
            // Timed jail
            String formattedDuration = MessageUtil.formatDuration(duration);
            // The target always gets a private message, even when the server broadcast is turned
            // off.
            MessageUtil.sendRawMessage(targetPlayer, "§c[Jail] §cYou have been jailed! Reason: §e" + formattedReason + " §cDuration: §e" + formattedDuration);
            if (config == null || config.broadcastJail) {
                source.method_9211().method_3760().method_43514(
                    class_2561.method_43470("§c[Jail] §e" + targetPlayer.method_7334().getName() + 
                        " §chas been jailed by §e" + jailerName + 
                        "§c. Reason: §e" + formattedReason + " §cDuration: §e" + formattedDuration), false);
            }
        }

        // Send confirmation to jailer
        if (source.method_44023() != null) {
            MessageUtil.sendMessage(source.method_44023(), "§aPlayer §e" + playerName + " §ahas been jailed successfully.");
        } else {
            // Console feedback uses method_9226 with a supplier and the true flag, and carries its
            // own [Jail] prefix.
            source.method_9226(() -> class_2561.method_43470("§a[Jail] §aPlayer §e" + playerName + " §ahas been jailed successfully."), true);
        }

        // 1 signals success only after the teleport attempt, save and messages.
        return 1;
    }

    /**
     * An unparseable id yields null from method_12829 and ends the lookup; otherwise a key in the
     * field_41223 registry is built and passed to method_3847, whose result may also be null.
     */
    private class_3218 getWorldById(MinecraftServer server, String worldId) {
        class_2960 identifier = class_2960.method_12829(worldId);
        if (identifier == null) {
            return null;
        }
        class_5321<class_1937> worldKey = 
            class_5321.method_29179(class_7924.field_41223, identifier);
        return server.method_3847(worldKey);
    }
}
