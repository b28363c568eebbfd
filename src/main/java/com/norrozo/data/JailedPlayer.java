/*
 * Holds one jail record: who was jailed, by whom, why, when and for how long, plus where the
 * player stood beforehand. It converts to and from a keyed class_2487 compound. Every field is
 * final, so a record is fixed once built, and timing is derived on demand from jailTime, duration
 * and the current clock. A duration of exactly -1 marks a permanent sentence, and the
 * remaining-time, expiry and formatting methods all test for that first. toNbt and fromNbt use the
 * same keys, so they must be changed together.
 */
package com.norrozo.data;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2487;

/**
 * Represents a jailed player's data
 */
public class JailedPlayer {
    private final UUID playerUuid;
    private final String playerName;
    private final String jailedBy;
    private final String reason;
    /**
     * Milliseconds on the same clock as System.currentTimeMillis, because getRemainingTime
     * subtracts it from that clock.
     */
    private final long jailTime;
    /**
     * Only the exact value -1 counts as permanent; any other value, including other negatives, is
     * treated as a timed sentence.
     */
    private final long duration; // -1 for permanent, otherwise milliseconds
    
    // Previous location before jailing
    private final class_2338 previousLocation;
    private final String previousWorld;
    private final float previousYaw;
    private final float previousPitch;
    
    public JailedPlayer(UUID playerUuid, String playerName, String jailedBy, String reason, 
                       long jailTime, long duration,
                       class_2338 previousLocation, String previousWorld, 
                       float previousYaw, float previousPitch) {
        this.playerUuid = playerUuid;
        this.playerName = playerName;
        this.jailedBy = jailedBy;
        this.reason = reason;
        this.jailTime = jailTime;
        this.duration = duration;
        // May be null; toNbt then writes no prevX/prevY/prevZ keys, and fromNbt rebuilds null when
        // prevX is absent.
        this.previousLocation = previousLocation;
        this.previousWorld = previousWorld;
        this.previousYaw = previousYaw;
        this.previousPitch = previousPitch;
    }
    
    // Getters
    public UUID getPlayerUuid() {
        return playerUuid;
    }
    
    public String getPlayerName() {
        return playerName;
    }
    
    public String getJailedBy() {
        return jailedBy;
    }
    
    public String getReason() {
        return reason;
    }
    
    public long getJailTime() {
        return jailTime;
    }
    
    public long getDuration() {
        return duration;
    }
    
    public boolean isPermanent() {
        return duration == -1;
    }
    
    public long getRemainingTime() {
        if (isPermanent()) {
            return -1;
        }
        
        // For example, jailTime 1000, duration 60000 and a clock reading of 31000 give elapsed
        // 30000 and remaining 30000.
        long elapsed = System.currentTimeMillis() - jailTime;
        long remaining = duration - elapsed;
        // The clamp makes an overdue sentence report 0 rather than a negative value, which is why
        // isExpired can test for <= 0.
        return Math.max(0, remaining);
    }
    
    public boolean isExpired() {
        if (isPermanent()) {
            return false;
        }
        // For timed sentences this is true only once the clamped remainder has reached exactly 0.
        return getRemainingTime() <= 0;
    }
    
    public class_2338 getPreviousLocation() {
        return previousLocation;
    }
    
    public String getPreviousWorld() {
        return previousWorld;
    }
    
    public float getPreviousYaw() {
        return previousYaw;
    }
    
    public float getPreviousPitch() {
        return previousPitch;
    }
    
    /**
     * Save to NBT
     */
    public class_2487 toNbt() {
        // Writes the owner's UUID as text so that fromNbt can parse it back with UUID.fromString.
        class_2487 nbt = new class_2487();
        nbt.method_10582("uuid", playerUuid.toString());
        nbt.method_10582("playerName", playerName);
        nbt.method_10582("jailedBy", jailedBy);
        nbt.method_10582("reason", reason);
        nbt.method_10544("jailTime", jailTime);
        nbt.method_10544("duration", duration);
        
        // Save previous location
        if (previousLocation != null) {
            // The three coordinates are written only together, so the presence of prevX alone
            // tells fromNbt that all three exist.
            nbt.method_10569("prevX", previousLocation.method_10263());
            nbt.method_10569("prevY", previousLocation.method_10264());
            nbt.method_10569("prevZ", previousLocation.method_10260());
        }
        // World, yaw and pitch are written even when there is no previous location, unlike the
        // coordinates.
        nbt.method_10582("prevWorld", previousWorld);
        nbt.method_10548("prevYaw", previousYaw);
        nbt.method_10548("prevPitch", previousPitch);
        
        return nbt;
    }
    
    /**
     * Load from NBT
     */
    public static JailedPlayer fromNbt(class_2487 nbt) {
        // UUID.fromString throws IllegalArgumentException on a malformed string, so a damaged uuid
        // entry aborts loading this record.
        UUID uuid = UUID.fromString(nbt.method_10558("uuid"));
        String playerName = nbt.method_10558("playerName");
        String jailedBy = nbt.method_10558("jailedBy");
        String reason = nbt.method_10558("reason");
        long jailTime = nbt.method_10537("jailTime");
        long duration = nbt.method_10537("duration");
        
        class_2338 prevLoc = null;
        // Absent coordinate keys leave prevLoc null, matching the null case in toNbt.
        if (nbt.method_10545("prevX")) {
            prevLoc = new class_2338(nbt.method_10550("prevX"), nbt.method_10550("prevY"), nbt.method_10550("prevZ"));
        }
        String prevWorld = nbt.method_10558("prevWorld");
        float prevYaw = nbt.method_10583("prevYaw");
        float prevPitch = nbt.method_10583("prevPitch");
        
        return new JailedPlayer(uuid, playerName, jailedBy, reason, jailTime, duration, 
                              prevLoc, prevWorld, prevYaw, prevPitch);
    }
    
    /**
     * Get formatted duration string
     */
    public String getFormattedDuration() {
        if (isPermanent()) {
            return "Permanent";
        }
        
        return formatTime(duration);
    }
    
    /**
     * Get formatted remaining time string
     */
    public String getFormattedRemaining() {
        if (isPermanent()) {
            return "Permanent";
        }
        
        return formatTime(getRemainingTime());
    }
    
    /**
     * Integer division truncates each unit, and only the two largest non-zero units are shown. For
     * example, 90061000 ms gives 90061 s, 1501 min, 25 h and 1 day, which prints "1 day(s) 1
     * hour(s)".
     */
    private String formatTime(long milliseconds) {
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        
        if (days > 0) {
            return String.format("%d day(s) %d hour(s)", days, hours % 24);
        } else if (hours > 0) {
            return String.format("%d hour(s) %d min(s)", hours, minutes % 60);
        } else if (minutes > 0) {
            return String.format("%d min(s) %d sec(s)", minutes, seconds % 60);
        } else {
            // Below one minute only seconds are shown, so 999 ms prints "0 sec(s)", as does the
            // clamped remainder of an overdue sentence.
            return String.format("%d sec(s)", seconds);
        }
    }
}
