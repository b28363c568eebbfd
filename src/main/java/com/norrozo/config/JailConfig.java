/*
 * Holds the mod's settings as public fields that Gson maps to and from config/norrozo.json. The
 * file is created with defaults when absent, and in-memory defaults are used on any error. The
 * getters guard the list fields against null and pick a positive escape distance. isCommandAllowed
 * matches typed commands against the allowed list.
 */
package com.norrozo.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrozo.NorroZo;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Configuration for NorroZo
 */
public class JailConfig {
    
    // Default jail durations
    public List<String> defaultDurations = Arrays.asList(
        "5m", "10m", "30m", "1h", "2h", "6h", "12h", "24h", "1d", "3d", "7d", "14d", "30d"
    );
    
    // Common jail reasons
    public List<String> defaultReasons = Arrays.asList(
        "Griefing",
        "Stealing",
        "Harassment",
        "Spamming",
        "Exploiting"
    );
    
    // Broadcast settings
    public boolean broadcastJail = true;
    public boolean broadcastUnjail = true;
    
    // Distance settings (blocks from jail location); jailEscapeDistance takes precedence
    public int maxJailDistance = 5;
    public int jailEscapeDistance = 5;
    
    // Restrictions
    public boolean blockChat = true;
    public boolean blockCommands = true;
    public boolean blockInteractions = true;
    public boolean blockAttacks = true;
    
    // Teleport on release
    public boolean teleportBackOnRelease = true;
    
    // Allowed commands while jailed
    public List<String> allowedCommands = Arrays.asList(
        "jailinfo", "jaillist", "jails", "help", "msg", "tell", "r", "reply"
    );
    
    /**
     * Being static, this instance is not written into the JSON, since Gson skips static fields by
     * default. Pretty printing keeps the file easy to edit by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    /**
     * Load config from file
     */
    public static JailConfig load(MinecraftServer server) {
        Path configPath = server.method_27050(class_5218.field_24188).resolve("config");
        File configFile = configPath.resolve("norrozo.json").toFile();
        
        try {
            // Ensure directory exists
            configPath.toFile().mkdirs();
            
            // Because the class has a no-argument constructor, Gson starts from the field
            // defaults, so keys missing from an older file keep their default values. An explicit
            // JSON null still overrides a field, which the getters below guard against.
            if (configFile.exists()) {
                try (FileReader reader = new FileReader(configFile)) {
                    JailConfig config = GSON.fromJson(reader, JailConfig.class);
                    NorroZo.LOGGER.info("Loaded NorroZo config");
                    return config;
                }
            } else {
                // Create default config
                JailConfig config = new JailConfig();
                // A first run writes the defaults out so the file exists for editing. A failed
                // write is only logged by save, and the defaults are still returned.
                save(config, server);
                NorroZo.LOGGER.info("Created default NorroZo config");
                return config;
            }
        } catch (Exception e) {
            // Any read or parse error yields a fresh default instance, so callers get defaults
            // rather than an exception.
            NorroZo.LOGGER.error("Failed to load NorroZo config, using defaults", e);
            return new JailConfig();
        }
    }
    
    /**
     * Save config to file
     */
    public static void save(JailConfig config, MinecraftServer server) {
        Path configPath = server.method_27050(class_5218.field_24188).resolve("config");
        File configFile = configPath.resolve("norrozo.json").toFile();
        
        try {
            // Ensure directory exists
            configPath.toFile().mkdirs();
            
            FileWriter writer = new FileWriter(configFile);
            GSON.toJson(config, writer);
            writer.close();
        } catch (Exception e) {
            NorroZo.LOGGER.error("Failed to save NorroZo config", e);
        }
    }
    
    /**
     * Get durations (safe getter)
     */
    public List<String> getDurations() {
        return defaultDurations != null ? defaultDurations : new ArrayList<>();
    }
    
    /**
     * Get reasons (safe getter)
     */
    public List<String> getReasons() {
        return defaultReasons != null ? defaultReasons : new ArrayList<>();
    }
    
    /**
     * Get allowed commands (safe getter)
     */
    public List<String> getAllowedCommands() {
        return allowedCommands != null ? allowedCommands : new ArrayList<>();
    }
    
    /**
     * Get jail escape distance (safe getter)
     */
    public int getJailEscapeDistance() {
        // Example: jailEscapeDistance 0 and maxJailDistance 8 give 8; both at 0 give 5;
        // jailEscapeDistance 3 gives 3 whatever maxJailDistance holds.
        return jailEscapeDistance > 0 ? jailEscapeDistance : (maxJailDistance > 0 ? maxJailDistance : 5);
    }
    
    /**
     * Check if command is allowed while jailed
     */
    public boolean isCommandAllowed(String command) {
        // Matching is case-insensitive and accepts the exact name or the name followed by a space
        // and arguments. So "MSG Steve hi" matches "msg" but "msgall" does not, and an input that
        // keeps its leading slash never matches the slash-less entries.
        String lower = command.toLowerCase();
        for (String allowed : getAllowedCommands()) {
            String allowedLower = allowed.toLowerCase();
            if (lower.equals(allowedLower) || lower.startsWith(allowedLower + " ")) {
                return true;
            }
        }
        return false;
    }
}
