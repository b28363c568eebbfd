/*
 * Handles /unjail <player> for holders of norrozo.unjail. It resolves the typed name to a stored
 * jail record, optionally moves an online target back to where they were jailed from, then deletes
 * the record, saves and announces the release. The record is found first by stored name, then
 * through an online player's UUID, and that record's UUID drives the teleport and removal. Config
 * flags decide teleporting and broadcasting, and a missing config counts as both enabled. Tab
 * suggestions come from the live jailed list.
 */
package com.norrozo.commands;

import com.norrozo.NorroZo;
import com.norrozo.config.JailConfig;
import com.norrozo.data.JailedPlayer;
import com.norrozo.util.MessageUtil;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Command: /unjail <player>
 * Releases a player from jail
 */
public class UnjailCommand {
    
    public void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
            class_2170.method_9247("unjail")
                .requires(source -> NorroZo.getPermissionHandler().hasPermission(source, "norrozo.unjail"))
                .then(
                    class_2170.method_9244("player", StringArgumentType.word())
                        .suggests((context, builder) -> {
                            // Every stored jailed name is offered, whether or not that player is
                            // online.
                            for (JailedPlayer player : NorroZo.getDataManager().getAllJailedPlayers()) {
                                builder.suggest(player.getPlayerName());
                            }
                            return builder.buildFuture();
                        })
                        .executes(this::execute)
                )
        );
    }
    
    private int execute(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        String playerName = StringArgumentType.getString(context, "player");
        
        // Look for jailed player by name
        JailedPlayer jailedPlayer = null;
        
        // Stored names are compared case-insensitively, so "steve" finds a record saved as
        // "Steve". If two records share a name, the first one the map yields wins.
        for (JailedPlayer jp : NorroZo.getDataManager().getAllJailedPlayers()) {
            if (jp.getPlayerName().equalsIgnoreCase(playerName)) {
                jailedPlayer = jp;
                break;
            }
        }
        
        // If not found in jailed list, check if they're online
        if (jailedPlayer == null) {
            // This fallback covers a record whose stored name no longer matches: an online player
            // found by the typed name is looked up by UUID instead.
            class_3222 onlinePlayer = source.method_9211().method_3760().method_14566(playerName);
            if (onlinePlayer != null) {
                jailedPlayer = NorroZo.getDataManager().getJailedPlayer(onlinePlayer.method_5667());
            }
        }
        
        // If neither route finds a record, the name is reported as not jailed and 0 is returned
        // with no data changed.
        if (jailedPlayer == null) {
            if (source.method_44023() != null) {
                MessageUtil.sendMessage(source.method_44023(), "§cPlayer §e" + playerName + " §cis not jailed.");
            } else {
                source.method_9213(class_2561.method_43470("§cPlayer §e" + playerName + " §cis not jailed."));
            }
            return 0;
        }
        
        // Get target player if online
        class_3222 targetPlayer = source.method_9211().method_3760().method_14602(jailedPlayer.getPlayerUuid());
        
        // Get unjailer name
        String unjailerName = source.method_44023() != null ? 
            source.method_44023().method_7334().getName() : "Console";
        
        // Uses the stored name rather than the typed one, so messages show the record's own
        // spelling. It is final so the feedback lambda below can capture it.
        final String finalPlayerName = jailedPlayer.getPlayerName();
        
        // Check if we should teleport back
        JailConfig config = NorroZo.getConfig();
        // A null config is treated as teleport enabled, matching the data manager's release logic.
        boolean teleportBack = config == null || config.teleportBackOnRelease;
        
        if (targetPlayer != null && teleportBack && jailedPlayer.getPreviousLocation() != null) {
            // Teleport player back to previous location
            String worldId = jailedPlayer.getPreviousWorld();
            class_3218 targetWorld = getWorldById(source.method_9211(), worldId);
            
            if (targetWorld != null) {
                // The stored block coordinates are centered by adding 0.5 on x and z, so a block
                // at x=10, z=-4 gives 10.5 and -3.5. Y is passed unchanged, together with the
                // saved yaw and pitch.
                targetPlayer.method_14251(
                    targetWorld,
                    jailedPlayer.getPreviousLocation().method_10263() + 0.5,
                    jailedPlayer.getPreviousLocation().method_10264(),
                    jailedPlayer.getPreviousLocation().method_10260() + 0.5,
                    jailedPlayer.getPreviousYaw(),
                    jailedPlayer.getPreviousPitch()
                );
                
                MessageUtil.sendMessage(targetPlayer, "§aYou have been released and teleported back to your previous location!");
            } else {
                // A world id that fails to parse or resolve skips the move, but the player is
                // still told they are released.
                MessageUtil.sendMessage(targetPlayer, "§aYou have been released from jail!");
            }
        } else if (targetPlayer != null) {
            MessageUtil.sendMessage(targetPlayer, "§aYou have been released from jail!");
        }
        
        // Remove jail data
        NorroZo.getDataManager().unjailPlayer(jailedPlayer.getPlayerUuid());
        // Removal and save happen after messaging, whether or not the target was online, so an
        // offline player's stored previous location is discarded.
        NorroZo.getDataManager().save(NorroZo.getServer());
        
        // Broadcast if enabled
        if (config == null || config.broadcastUnjail) {
            source.method_9211().method_3760().method_43514(
                class_2561.method_43470("§a[Jail] §e" + finalPlayerName + " §ahas been released from jail by §e" + 
                    unjailerName + "§a."),
                false
            );
        }
        
        // Confirmation
        if (source.method_44023() != null) {
            MessageUtil.sendMessage(source.method_44023(), "§aPlayer §e" + finalPlayerName + " §ahas been released from jail.");
        } else {
            source.method_9226(() -> class_2561.method_43470("§a[Jail] §aPlayer §e" + finalPlayerName + " §ahas been released from jail."), true);
        }
        
        return 1;
    }
    
    /**
     * Get world by ID string
     */
    private class_3218 getWorldById(MinecraftServer server, String worldId) {
        // A null parse result is passed on as null, as is a key for which the server returns no
        // world.
        class_2960 identifier = class_2960.method_12829(worldId);
        if (identifier == null) return null;
        
        class_5321<class_1937> worldKey = 
            class_5321.method_29179(class_7924.field_41223, identifier);
        
        return server.method_3847(worldKey);
    }
}
