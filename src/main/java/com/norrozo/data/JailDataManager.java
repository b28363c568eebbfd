/*
 * Keeps the single jail location and a UUID-keyed map of jail records in memory, and persists both
 * to one NBT file, data/norrozo/jail_data.nbt under the server directory. load sets the data path,
 * and save derives it itself if load never ran. Callers change the map through the accessors.
 * checkExpiredJails and releasePlayer remove records, moving online players back to where they
 * were jailed from when configured. Changes stay in memory until save is called.
 */
package com.norrozo.data;

import com.norrozo.NorroZo;
import com.norrozo.config.JailConfig;
import com.norrozo.util.MessageUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Manages jail data storage and retrieval
 */
public class JailDataManager {
    
    private JailLocation jailLocation;
    /**
     * A ConcurrentHashMap lets callers iterate the values view while entries are added or removed,
     * without a ConcurrentModificationException. Keying by UUID keeps one record per player across
     * name changes.
     */
    private final Map<UUID, JailedPlayer> jailedPlayers = new ConcurrentHashMap<>();
    private Path dataPath;
    
    /**
     * Load jail data from disk
     */
    public void load(MinecraftServer server) {
        dataPath = server.method_27050(class_5218.field_24188).resolve("data").resolve("norrozo");
        
        try {
            Files.createDirectories(dataPath);
            File dataFile = dataPath.resolve("jail_data.nbt").toFile();
            
            // With no file, or a null read, the in-memory state is left as it was, so a reload
            // with a missing file keeps the existing records.
            if (dataFile.exists()) {
                class_2487 nbt = class_2507.method_30613(dataFile);
                if (nbt != null) {
                    loadFromNbt(nbt);
                    NorroZo.LOGGER.info("Loaded jail data: {} jailed players", jailedPlayers.size());
                }
            }
        } catch (Exception e) {
            // Errors are only logged, and the manager keeps whatever it already held.
            NorroZo.LOGGER.error("Failed to load jail data", e);
        }
    }
    
    /**
     * Save jail data to disk
     */
    public void save(MinecraftServer server) {
        if (dataPath == null) {
            dataPath = server.method_27050(class_5218.field_24188).resolve("data").resolve("norrozo");
        }
        
        try {
            Files.createDirectories(dataPath);
            class_2487 nbt = saveToNbt();
            File dataFile = dataPath.resolve("jail_data.nbt").toFile();
            class_2507.method_30614(nbt, dataFile);
            NorroZo.LOGGER.info("Saved jail data successfully");
        } catch (Exception e) {
            NorroZo.LOGGER.error("Failed to save jail data", e);
        }
    }
    
    private void loadFromNbt(class_2487 nbt) {
        // Load jail location
        if (nbt.method_10545("jailLocation")) {
            // An absent key leaves the current jail location unchanged rather than clearing it.
            jailLocation = JailLocation.fromNbt(nbt.method_10562("jailLocation"));
        }
        
        // Load jailed players
        jailedPlayers.clear();
        // The map was cleared just before, so the file's list fully replaces the records. Entries
        // with the same UUID leave only the later one.
        class_2499 playersList = nbt.method_10554("jailedPlayers", 10);
        for (int i = 0; i < playersList.size(); i++) {
            class_2487 playerNbt = playersList.method_10602(i);
            JailedPlayer player = JailedPlayer.fromNbt(playerNbt);
            jailedPlayers.put(player.getPlayerUuid(), player);
        }
    }
    
    private class_2487 saveToNbt() {
        class_2487 nbt = new class_2487();
        
        // Save jail location
        if (jailLocation != null) {
            // The key is omitted when no location is set, so the file then carries none.
            nbt.method_10566("jailLocation", jailLocation.toNbt());
        }
        
        // Save jailed players
        class_2499 playersList = new class_2499();
        for (JailedPlayer player : jailedPlayers.values()) {
            playersList.add(player.toNbt());
        }
        // The list is written even when empty, so a reload from this file clears all records.
        nbt.method_10566("jailedPlayers", playersList);
        
        return nbt;
    }
    
    // Jail location management
    
    public void setJailLocation(JailLocation location) {
        // Replaces any earlier location; callers must call save for it to persist.
        this.jailLocation = location;
    }
    
    public JailLocation getJailLocation() {
        return jailLocation;
    }
    
    public boolean hasJailLocation() {
        return jailLocation != null;
    }
    
    public void removeJailLocation() {
        this.jailLocation = null;
    }
    
    // Jailed players management
    
    public void jailPlayer(JailedPlayer player) {
        // Jailing the same UUID again replaces the earlier record.
        jailedPlayers.put(player.getPlayerUuid(), player);
    }
    
    public void unjailPlayer(UUID playerUuid) {
        jailedPlayers.remove(playerUuid);
    }
    
    public JailedPlayer getJailedPlayer(UUID playerUuid) {
        return jailedPlayers.get(playerUuid);
    }
    
    public boolean isPlayerJailed(UUID playerUuid) {
        return jailedPlayers.containsKey(playerUuid);
    }
    
    public Collection<JailedPlayer> getAllJailedPlayers() {
        // Returns the live values view of the map, not a copy, so it reflects later jails and
        // releases, and removing through it removes records.
        return jailedPlayers.values();
    }
    
    public int getJailedCount() {
        return jailedPlayers.size();
    }
    
    /**
     * Check for expired jails and release players
     */
    public void checkExpiredJails(MinecraftServer server) {
        // Expired UUIDs are gathered first and released in a second pass, so releases don't change
        // the map during the scan.
        List<UUID> toRelease = new ArrayList<>();
        
        for (JailedPlayer player : jailedPlayers.values()) {
            if (player.isExpired()) {
                toRelease.add(player.getPlayerUuid());
            }
        }
        
        for (UUID uuid : toRelease) {
            class_3222 serverPlayer = server.method_3760().method_14602(uuid);
            if (serverPlayer != null) {
                // Online players go through releasePlayer for teleport and message. Offline ones
                // are just dropped, losing their stored previous location.
                releasePlayer(serverPlayer, server, true);
            } else {
                jailedPlayers.remove(uuid);
            }
        }
        
        if (!toRelease.isEmpty()) {
            // Saves only when something was released, so a check that finds nothing doesn't write
            // to disk.
            save(server);
        }
    }
    
    /**
     * Release a player from jail
     */
    public void releasePlayer(class_3222 player, MinecraftServer server, boolean expired) {
        JailedPlayer jailedPlayer = jailedPlayers.get(player.method_5667());
        // A player with no record is ignored, so a repeat call does nothing.
        if (jailedPlayer == null) {
            return;
        }
        
        // Teleport back if enabled
        JailConfig config = NorroZo.getConfig();
        // A missing config counts as teleporting enabled.
        boolean teleportBack = config == null || config.teleportBackOnRelease;
        
        if (teleportBack && jailedPlayer.getPreviousLocation() != null) {
            class_3218 targetWorld = getWorldById(server, jailedPlayer.getPreviousWorld());
            if (targetWorld != null) {
                // Coordinates are centered as in /unjail: the stored block's x and z plus 0.5, so
                // x=3 gives 3.5. Y, yaw and pitch are passed as stored.
                player.method_14251(
                    targetWorld,
                    jailedPlayer.getPreviousLocation().method_10263() + 0.5,
                    jailedPlayer.getPreviousLocation().method_10264(),
                    jailedPlayer.getPreviousLocation().method_10260() + 0.5,
                    jailedPlayer.getPreviousYaw(),
                    jailedPlayer.getPreviousPitch()
                );
                
                // The expired flag only changes the wording of the message.
                if (expired) {
                    MessageUtil.sendMessage(player, "§aYour jail time has expired. You have been teleported back to your previous location!");
                } else {
                    MessageUtil.sendMessage(player, "§aYou have been teleported back to your previous location!");
                }
            } else {
                if (expired) {
                    MessageUtil.sendMessage(player, "§aYour jail time has expired. You have been released!");
                } else {
                    MessageUtil.sendMessage(player, "§aYou have been released from jail!");
                }
            }
        } else {
            if (expired) {
                MessageUtil.sendMessage(player, "§aYour jail time has expired. You have been released!");
            } else {
                MessageUtil.sendMessage(player, "§aYou have been released from jail!");
            }
        }
        
        // The record is removed last, after messaging, and the caller decides when to save.
        jailedPlayers.remove(player.method_5667());
    }
    
    /**
     * Update jailed player name if it changed
     */
    public void updatePlayerName(UUID uuid, String newName) {
        JailedPlayer player = jailedPlayers.get(uuid);
        // The record is replaced by a copy that has the new name and carries over every other
        // field. An unchanged name or a missing record leaves the map alone.
        if (player != null && !player.getPlayerName().equals(newName)) {
            // Create new JailedPlayer with updated name
            JailedPlayer updated = new JailedPlayer(
                player.getPlayerUuid(),
                newName,
                player.getJailedBy(),
                player.getReason(),
                player.getJailTime(),
                player.getDuration(),
                player.getPreviousLocation(),
                player.getPreviousWorld(),
                player.getPreviousYaw(),
                player.getPreviousPitch()
            );
            jailedPlayers.put(uuid, updated);
        }
    }
    
    /**
     * Get world by ID string
     */
    private class_3218 getWorldById(MinecraftServer server, String worldId) {
        // Parse identifier
        class_2960 identifier = class_2960.method_12829(worldId);
        // An unparseable id gives null, and the server lookup below can also return null for a key
        // it has no world for.
        if (identifier == null) return null;
        
        class_5321<class_1937> worldKey = 
            class_5321.method_29179(class_7924.field_41223, identifier);
        
        return server.method_3847(worldKey);
    }
}
