/*
 * Reacts to players joining and leaving. On join it refreshes the stored name for the player's
 * UUID. If the data manager lists that player as jailed, it then moves them to the saved jail
 * location and tells them the reason and, for timed sentences, the time remaining. On every
 * disconnect it saves all data through the data manager's save(server).
 */
package com.norrozo.events;

import com.norrozo.NorroZo;
import com.norrozo.data.JailLocation;
import com.norrozo.data.JailedPlayer;
import com.norrozo.util.MessageUtil;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Handles player connection events (join/leave)
 */
public class PlayerConnectionHandler {
    
    public static void register() {
        // Handle player join
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // The name is refreshed for every joining player, jailed or not, before the jailed
            // check.
            class_3222 player = handler.method_32311();
            
            // Update player name in data manager
            NorroZo.getDataManager().updatePlayerName(player.method_5667(), player.method_7334().getName());
            
            // Check if player is jailed
            if (NorroZo.getDataManager().isPlayerJailed(player.method_5667())) {
                JailedPlayer jailedPlayer = NorroZo.getDataManager().getJailedPlayer(player.method_5667());
                
                // Teleport player to jail
                JailLocation jailLocation = NorroZo.getDataManager().getJailLocation();
                
                // With no jail location, or a world id that cannot be resolved, the teleport is
                // skipped without a message, but the jail notice below is still sent.
                if (jailLocation != null) {
                    // Get the world
                    class_3218 jailWorld = getWorldById(server, jailLocation.getWorldId());
                    if (jailWorld != null) {
                        // The integer coordinates of the stored position are passed with 0.5 added
                        // to the method_10263 and method_10260 values; the method_10264 value is
                        // passed unchanged.
                        player.method_14251(jailWorld, 
                            jailLocation.getPosition().method_10263() + 0.5, 
                            jailLocation.getPosition().method_10264(), 
                            jailLocation.getPosition().method_10260() + 0.5, 
                            jailLocation.getYaw(), 
                            jailLocation.getPitch());
                    }
                }
                
                // Notify player
                if (jailedPlayer != null) {
                    // getJailedPlayer is a separate lookup from isPlayerJailed, hence the null
                    // check. An empty reason is shown as "No reason provided".
                    String reason = jailedPlayer.getReason().isEmpty() ? "No reason provided" : jailedPlayer.getReason();
                    
                    if (jailedPlayer.isPermanent()) {
                        MessageUtil.sendRawMessage(player, "§c[Jail] §cYou are permanently jailed! Reason: §e" + reason);
                    } else {
                        // The remaining time is computed at join time through
                        // getFormattedRemaining, so it reflects time already served while offline.
                        MessageUtil.sendRawMessage(player, "§c[Jail] §cYou are jailed! Reason: §e" + reason + " §cTime remaining: §e" + jailedPlayer.getFormattedRemaining());
                    }
                }
            }
        });
        
        // Handle player disconnect
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Save data when player disconnects
            NorroZo.getDataManager().save(server);
        });
    }
    
    /**
     * Get a world from the server by its ID
     */
    private static class_3218 getWorldById(MinecraftServer server, String worldId) {
        // method_12829 yields null for a string it cannot parse; this returns null so the caller
        // skips the teleport instead of failing.
        class_2960 identifier = class_2960.method_12829(worldId);
        if (identifier == null) {
            return null;
        }
        
        // The parsed id is bound to the class_7924.field_41223 registry. method_3847 may still
        // return null for an id the server does not have, which the caller checks.
        class_5321<class_1937> worldKey = 
            class_5321.method_29179(class_7924.field_41223, identifier);
        
        return server.method_3847(worldKey);
    }
}
