package com.norrozo.permissions;

import com.norrozo.NorroZo;

import me.lucko.fabric.api.permissions.v0.Permissions;

import net.minecraft.class_2168;
import net.minecraft.class_3222;

/**
 * Handles permission checks for NorroZo commands.
 * Compatible with Fabric Permissions API.
 * Uses operator level as fallback when permission checks are not available.
 */
public class PermissionHandler {
    
    // Permission node constants
    public static final String PERMISSION_SETJAIL = "norrozo.setjail";
    public static final String PERMISSION_DELJAIL = "norrozo.deljail";
    public static final String PERMISSION_JAIL = "norrozo.jail";
    public static final String PERMISSION_UNJAIL = "norrozo.unjail";
    public static final String PERMISSION_JAILINFO = "norrozo.jailinfo";
    public static final String PERMISSION_JAILLIST = "norrozo.jaillist";
    public static final String PERMISSION_RELOAD = "norrozo.reload";
    public static final String PERMISSION_BYPASS = "norrozo.bypass";
    public static final String PERMISSION_ADMIN = "norrozo.admin";
    
    // Cache for permissions library availability
    private static boolean luckPermsLoaded = false;
    
    /**
     * The flag is static, so every construction re-detects and overwrites it for all instances. It
     * stays false until one is constructed.
     */
    public PermissionHandler() {
        // Check if LuckPerms/Fabric Permissions are loaded
        try {
            // Loading the class by name only tests whether the API is present. The imported
            // Permissions class is called only after this succeeds.
            Class.forName("me.lucko.fabric.api.permissions.v0.Permissions");
            luckPermsLoaded = true;
            NorroZo.LOGGER.info("LuckPerms/Fabric Permissions API detected - using permission-based access control");
        } catch (ClassNotFoundException e) {
            luckPermsLoaded = false;
            NorroZo.LOGGER.info("LuckPerms not detected - falling back to operator-based access control");
        }
    }
    
    /**
     * Check if a player has a specific permission.
     * Falls back to operator level 2 if the permission is not granted.
     * @param player The player to check
     * @param permission The permission node to check
     * @return true if the player has permission or is operator
     */
    public boolean hasPermission(class_3222 player, String permission) {
        // Level 2 is the default fallback for ordinary jail commands.
        return hasPermission(player, permission, 2);
    }
    
    /**
     * Check if a player has a specific permission with a custom fallback permission level.
     * @param player The player to check
     * @param permission The permission node to check
     * @param requiredOpLevel The operator level required if the permission is not granted
     * @return true if the player has permission or meets the operator level
     */
    public boolean hasPermission(class_3222 player, String permission, int requiredOpLevel) {
        // A null player is always denied, even when checking bypass.
        if (player == null) {
            return false;
        }
        
        // Check permission if LuckPerms is available
        if (luckPermsLoaded) {
            // A granted node short-circuits. A denied or absent node still falls through to the
            // operator check, so permissions can only add access, never remove it from operators.
            if (Permissions.check(player, permission)) {
                return true;
            }
        }
        
        // Fall back to operator level
        return player.method_5687(requiredOpLevel);
    }
    
    /**
     * Check if the command source has a specific permission.
     * Falls back to operator level 2 if the permission is not granted.
     * @param source The command source to check
     * @param permission The permission node to check
     * @return true if the source has permission or meets operator requirements
     */
    public boolean hasPermission(class_2168 source, String permission) {
        return hasPermission(source, permission, 2);
    }
    
    /**
     * Check if the command source has a specific permission with a custom fallback level.
     * Handles both player and non-player sources.
     * @param source The command source to check
     * @param permission The permission node to check
     * @param requiredOpLevel The operator level required if the permission is not granted
     * @return true if the source has permission or meets operator requirements
     */
    public boolean hasPermission(class_2168 source, String permission, int requiredOpLevel) {
        // A null source is always denied.
        if (source == null) {
            return false;
        }
        
        class_3222 player = source.method_44023();
        // Player sources go through the node and operator-level check.
        if (player != null) {
            return hasPermission(player, permission, requiredOpLevel);
        }
        // Non-player sources always have all permissions
        return true;
    }
    
    /**
     * Check if player can bypass jail restrictions.
     * Uses op level 4 as fallback (highest permission level).
     * @param player The player to check
     * @return true if the player can bypass jail restrictions
     */
    public boolean canBypassJail(class_3222 player) {
        // Level 4 is required here, so lower-level operators stay subject to jail restrictions
        // unless the bypass node is granted.
        return hasPermission(player, PERMISSION_BYPASS, 4);
    }
    
    /**
     * Check if player has admin permissions.
     * Uses op level 4 as fallback (highest permission level).
     * @param player The player to check
     * @return true if the player has admin permissions
     */
    public boolean isAdmin(class_3222 player) {
        return hasPermission(player, PERMISSION_ADMIN, 4);
    }
    
    /**
     * Get the required operator level for a command.
     * @param permission The permission node
     * @return The required operator level
     */
    public int getRequiredOpLevel(String permission) {
        // This maps each node to its operator level. Unknown nodes get 2, matching the default in
        // hasPermission.
        return switch (permission) {
            case PERMISSION_SETJAIL, PERMISSION_DELJAIL -> 2;  // Moderator level
            case PERMISSION_JAIL, PERMISSION_UNJAIL -> 2;      // Moderator level
            // Level 0 means any player passes the operator fallback for the info and list
            // commands.
            case PERMISSION_JAILINFO, PERMISSION_JAILLIST -> 0; // All players
            case PERMISSION_RELOAD -> 4;                       // Admin level
            case PERMISSION_BYPASS, PERMISSION_ADMIN -> 4;     // Admin level
            default -> 2;                                      // Default moderator level
        };
    }
    
    /**
     * Check if LuckPerms is available.
     * @return true if LuckPerms Fabric Permissions API is loaded
     */
    public boolean isLuckPermsLoaded() {
        return luckPermsLoaded;
    }
}
