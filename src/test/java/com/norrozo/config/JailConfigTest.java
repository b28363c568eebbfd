/*
 * Checks JailConfig's command allow list, the fallback for the escape distance, and how load()
 * handles a broken or partial config file.
 */
package com.norrozo.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JailConfigTest {

    @Test
    void allowListMatchesWholeCommandsIgnoringCase() {
        JailConfig config = new JailConfig();
        // The default list takes msg and help in any case, but only as a whole first word. So
        // msgall fails, a leading slash fails, and a null list allows nothing.
        assertTrue(config.isCommandAllowed("MSG Steve hi"));
        assertTrue(config.isCommandAllowed("help"));
        assertFalse(config.isCommandAllowed("msgall"));
        assertFalse(config.isCommandAllowed("/msg"));
        config.allowedCommands = null;
        assertFalse(config.isCommandAllowed("help"));
    }

    @Test
    void escapeDistanceFallsBackToMaxJailDistanceThenFive() {
        // 7 is used as set. 0 falls back to maxJailDistance 8, and with that at -1 as well the
        // result is 5.
        JailConfig config = new JailConfig();
        config.jailEscapeDistance = 7;
        config.maxJailDistance = 8;
        assertEquals(7, config.getJailEscapeDistance());
        config.jailEscapeDistance = 0;
        assertEquals(8, config.getJailEscapeDistance());
        config.maxJailDistance = -1;
        assertEquals(5, config.getJailEscapeDistance());
    }

    @Test
    void aBrokenConfigGivesDefaultsAndIsLeftAloneWhileMissingKeysKeepTheirDefaults(@TempDir Path world) throws Exception {
        MinecraftServer server = new MinecraftServer(world, System.out);
        Path file = world.resolve("config/norrozo.json");
        Files.createDirectories(file.getParent());
        // Truncated JSON gives all defaults, and the file is left exactly as written.
        Files.writeString(file, "{\"blockChat\": fal");
        assertTrue(JailConfig.load(server).blockChat);
        assertEquals("{\"blockChat\": fal", Files.readString(file));

        // Keys absent from the file keep their defaults, such as the five reasons.
        Files.writeString(file, "{\"blockChat\": false}");
        JailConfig config = JailConfig.load(server);
        assertFalse(config.blockChat);
        assertTrue(config.blockCommands);
        assertEquals(5, config.getReasons().size());
    }
}
