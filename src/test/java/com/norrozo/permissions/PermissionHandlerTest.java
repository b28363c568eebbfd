/*
 * Checks PermissionHandler against operator levels, granted nodes and the console, using three
 * class_3222 values at levels 0, 2 and 4.
 */
package com.norrozo.permissions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.UUID;

import me.lucko.fabric.api.permissions.v0.Permissions;
import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PermissionHandlerTest {

    @Test
    void operatorLevelsAreTheFallbackGrantedNodesAddAccessAndTheConsoleMayDoAll(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world, System.out);
        PermissionHandler handler = new PermissionHandler();
        class_3222 moderator = new class_3222(server, server.method_30002(), new GameProfile(UUID.randomUUID(), "Mod"), 2);
        class_3222 player = new class_3222(server, server.method_30002(), new GameProfile(UUID.randomUUID(), "Bob"), 0);
        class_3222 admin = new class_3222(server, server.method_30002(), new GameProfile(UUID.randomUUID(), "Steve"), 4);

        // Level 2 is enough for norrozo.jail and level 0 is not, but passing 0 as the level lets
        // level 0 through. A class_2168 built with null passes for norrozo.reload, while a null
        // class_3222 fails rather than throwing.
        assertTrue(handler.hasPermission(new class_2168(server, moderator), "norrozo.jail"));
        assertFalse(handler.hasPermission(new class_2168(server, player), "norrozo.jail"));
        assertTrue(handler.hasPermission(new class_2168(server, player), "norrozo.jailinfo", 0));
        assertTrue(handler.hasPermission(new class_2168(server, null), "norrozo.reload"));
        assertFalse(handler.hasPermission((class_3222) null, "norrozo.jailinfo", 0));
        // Bypass needs level 4, and level 2 is not enough.
        assertFalse(handler.canBypassJail(moderator));
        assertTrue(handler.canBypassJail(admin));

        // The bypass node grants bypass alone, not norrozo.jail.
        Permissions.grant(player.method_5667(), "norrozo.bypass");
        assertTrue(handler.canBypassJail(player));
        assertFalse(handler.hasPermission(player, "norrozo.jail"));
    }
}
