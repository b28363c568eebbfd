package com.norrozo.util;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Utility class for sending messages to players
 */
public class MessageUtil {
    
    /**
     * The prefix ends with a reset code, so the caller's text starts with no inherited color.
     */
    private static final String PREFIX = "§c[Jail] §r";
    
    /**
     * Send a message to a player with the jail prefix
     */
    public static void sendMessage(class_3222 player, String message) {
        player.method_7353(class_2561.method_43470(PREFIX + message), false);
    }
    
    /**
     * Send a message without prefix
     */
    public static void sendRawMessage(class_3222 player, String message) {
        // Callers of this method embed their own "[Jail]" prefix and colors in the message.
        player.method_7353(class_2561.method_43470(message), false);
    }
    
    /**
     * Get a text with jail prefix
     */
    public static class_2561 getText(String message) {
        return class_2561.method_43470(PREFIX + message);
    }
    
    /**
     * Get a raw text without prefix
     */
    public static class_2561 getRawText(String message) {
        return class_2561.method_43470(message);
    }
    
    /**
     * Parse duration string to milliseconds
     * Supports formats like: 30s, 10m, 1h, 1d
     * Returns -1 for permanent, -2 for zero/negative duration,
     * -3 for an invalid unit, -4 for an invalid number
     */
    public static long parseDuration(String durationStr) {
        // Negative return codes are kept apart from real lengths, which are always positive
        // milliseconds.
        if (durationStr == null || durationStr.isEmpty()) {
            return -1; // Permanent
        }
        
        try {
            // The last character is the unit and the rest must be a plain integer. For example,
            // "10m" gives 10 × 60 × 1000 = 600000.
            char unit = durationStr.charAt(durationStr.length() - 1);
            // A one-character input such as "m" leaves an empty number and returns -4. Digits
            // beyond the long range also end in -4.
            long value = Long.parseLong(durationStr.substring(0, durationStr.length() - 1));
            
            // Check for zero or negative duration
            if (value <= 0) {
                // Both "0s" and "-5s" land here, before the unit is checked.
                return -2; // Invalid duration (zero or negative)
            }
            
            return switch (unit) {
                case 's', 'S' -> value * 1000L;
                case 'm', 'M' -> value * 60L * 1000L;
                case 'h', 'H' -> value * 60L * 60L * 1000L;
                case 'd', 'D' -> value * 24L * 60L * 60L * 1000L;
                // An input such as "10x" parses the number but fails here.
                default -> -3; // Invalid unit
            };
        } catch (NumberFormatException e) {
            return -4; // Invalid number format
        }
    }
    
    /**
     * Get appropriate duration error message
     */
    public static String getDurationError(long result) {
        // Every code other than -2, including -3 and -4, gets the general format message.
        if (result == -2) {
            return "§cDuration must be greater than zero.";
        }
        return "§cInvalid duration format. Use: <number>s/m/h/d (example: 30s, 10m, 1h, 1d)";
    }
    
    /**
     * Format duration in milliseconds to readable string
     */
    public static String formatDuration(long milliseconds) {
        // The sentinel codes -1 to -4 and zero all display as permanent.
        if (milliseconds <= 0) {
            return "Permanent";
        }
        
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("d ");
        }
        if (hours % 24 > 0) {
            sb.append(hours % 24).append("h ");
        }
        if (minutes % 60 > 0) {
            sb.append(minutes % 60).append("m ");
        }
        // Seconds are dropped once a day is present. For example, 90061000 ms formats as "1d 1h
        // 1m", not "1d 1h 1m 1s".
        if (seconds % 60 > 0 && days == 0) {
            sb.append(seconds % 60).append("s");
        }
        
        // Trim removes the trailing space left by the last unit. A positive value under 1000 ms
        // yields an empty string.
        return sb.toString().trim();
    }
}
