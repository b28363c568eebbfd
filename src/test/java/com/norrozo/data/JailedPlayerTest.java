/*
 * Checks a jail record's countdown and its formatting. Then it saves a JailDataManager holding a
 * jail location and two records through a server's world folder, and loads it back.
 */
package com.norrozo.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JailedPlayerTest {

    /**
     * The UUID comes from the name alone, so a record built again with the same name finds the
     * same player. The arguments run: uuid, name, jailer, reason, jail time, duration, previous
     * block, world, yaw, pitch.
     */
    private static JailedPlayer jailed(String name, long jailTime, long duration, class_2338 previous) {
        return new JailedPlayer(UUID.nameUUIDFromBytes(name.getBytes()), name, "Steve", "Griefing", jailTime, duration,
            previous, "minecraft:the_end", 45f, -10f);
    }

    @Test
    void remainingTimeCountsDownClampsAtZeroAndPermanentNeverExpires() {
        // Jailed 5 minutes ago for 10, the remaining time is just under 300,000 ms, and the
        // 299,000 floor allows for time passing. 700 s into a 600 s term clamps to 0 and counts as
        // expired.
        long now = System.currentTimeMillis();
        JailedPlayer half = jailed("Alex", now - 300_000, 600_000, null);
        assertTrue(half.getRemainingTime() > 299_000 && half.getRemainingTime() <= 300_000);
        assertFalse(half.isExpired());

        JailedPlayer over = jailed("Alex", now - 700_000, 600_000, null);
        assertEquals(0, over.getRemainingTime());
        assertTrue(over.isExpired());
        assertEquals("0 sec(s)", over.getFormattedRemaining());

        // A duration of -1 is permanent: the remaining time reads -1 and the record never expires.
        JailedPlayer forever = jailed("Alex", 0, -1, null);
        assertEquals(-1, forever.getRemainingTime());
        assertFalse(forever.isExpired());
        assertEquals("Permanent", forever.getFormattedRemaining());
        // 90,061,000 ms is 1 d 1 h 1 min 1 s, and only the two largest units are shown.
        assertEquals("1 day(s) 1 hour(s)", jailed("Alex", now, 90_061_000, null).getFormattedDuration());
    }

    @Test
    void theJailAndJailedPlayersSurviveASaveAndLoad(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world, System.out);
        JailDataManager saved = new JailDataManager();
        // A negative Y and a fractional yaw must survive the round trip.
        saved.setJailLocation(new JailLocation(new class_2338(1, -60, 3), "minecraft:the_nether", 90.5f, -12f));
        JailedPlayer alex = jailed("Alex", 1_000_000, 600_000, new class_2338(-5, 70, 12));
        saved.jailPlayer(alex);
        saved.jailPlayer(jailed("Bob", 2_000_000, -1, null));
        saved.save(server);

        JailDataManager loaded = new JailDataManager();
        loaded.load(server);
        JailLocation jail = loaded.getJailLocation();
        assertEquals("World: minecraft:the_nether, X: 1, Y: -60, Z: 3", jail.toString());
        assertEquals(90.5f, jail.getYaw());
        assertEquals(-12f, jail.getPitch());
        assertEquals(2, loaded.getJailedCount());
        JailedPlayer back = loaded.getJailedPlayer(alex.getPlayerUuid());
        assertEquals("Alex Steve Griefing 1000000 600000", String.join(" ", back.getPlayerName(), back.getJailedBy(),
            back.getReason(), "" + back.getJailTime(), "" + back.getDuration()));
        assertEquals(new class_2338(-5, 70, 12), back.getPreviousLocation());
        assertEquals("minecraft:the_end", back.getPreviousWorld());
        assertEquals(45f, back.getPreviousYaw());
        assertEquals(-10f, back.getPreviousPitch());
        // Bob is found through a fresh record under his name, and his null previous block stays
        // null after loading.
        JailedPlayer bob = loaded.getJailedPlayer(jailed("Bob", 0, 0, null).getPlayerUuid());
        assertTrue(bob.isPermanent());
        assertNull(bob.getPreviousLocation());
    }
}
