/*
 * Checks the server's life cycle for the jail: the config written on start, jail data saved and
 * reloaded across runs, timed jails running out, and what joining and leaving do to jailed
 * players.
 */
package com.norrozo;

import static com.norrozo.StandInServer.alexJailed;
import static com.norrozo.StandInServer.assertPrinted;
import static com.norrozo.StandInServer.count;
import static com.norrozo.StandInServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1, J10 and J11 of ../shared/jobs.md, through the stand-in server. */
class ServerJobsTest {
    @TempDir
    Path world;

    @Test
    void startWritesTheConfigStopSavesAndDataSurvivesARestart() throws Exception {
        // run() ends the input and waits up to ten seconds for the server to stop, so the config
        // and data are on disk when read.
        run(world, alexJailed());
        JsonObject config = JsonParser.parseString(Files.readString(world.resolve("config/norrozo.json"))).getAsJsonObject();
        assertEquals(5, config.get("jailEscapeDistance").getAsInt());
        assertTrue(config.get("blockChat").getAsBoolean());
        assertTrue(Files.exists(world.resolve("data/norrozo/jail_data.nbt")));

        // A second run on the same folder still lists Alex and still has the jail, though nobody
        // set it in this run.
        String again = run(world, "jaillist", "join Bob", "/jail Bob Griefing");
        assertPrinted(again, "[console] - Alex - Permanent", "[teleport] Bob minecraft:overworld 0.5 64.0 0.5");
    }

    @Test
    void timedJailsRunOutForOnlineAndOfflinePlayers() throws Exception {
        try (StandInServer server = new StandInServer(world)) {
            // Bob's time runs out while he is offline and Alex's while he is online. waitFor
            // allows ten seconds for the server to notice on its own, and Alex returns to the
            // centre of 9 64 9.
            server.send("join Steve 4", "as Steve /setjail", "join Bob", "/jail Bob Griefing 1s", "leave Bob",
                "join Alex", "move Alex minecraft:overworld 9 64 9", "/jail Alex Griefing 1s");
            server.waitFor("[to Alex] [Jail] Your jail time has expired. You have been teleported back to your previous location!");
            server.send("jaillist").waitFor("[console] [Jail] No players are currently jailed.");
            assertPrinted(server.output(), "[teleport] Alex minecraft:overworld 9.5 64.0 9.5");
        }
    }

    @Test
    void aJailedPlayerWhoJoinsIsSentToJailAndToldAndLeavingSaves() throws Exception {
        try (StandInServer server = new StandInServer(world)) {
            server.send(alexJailed("join Bob", "/jail Bob Spamming 1h", "leave Bob", "leave Alex", "jaillist"));
            server.waitFor("Total: 2 player(s)");
            Path data = world.resolve("data/norrozo/jail_data.nbt");
            // The data file is deleted, and its return before the server stops shows it was
            // written again during play. Bob's 1h reads 59 minutes because minutes round down.
            Files.delete(data);
            server.send("leave Steve", "join Alex", "join Bob");
            server.waitFor("[to Bob] [Jail] You are jailed! Reason: Spamming Time remaining: 59 min(s)");
            assertTrue(Files.exists(data));
            assertPrinted(server.output(), "[to Alex] [Jail] You are permanently jailed! Reason: Griefing");
            // Alex is sent to the jail twice: once when jailed and again when he joins.
            assertEquals(2, count(server.output(), "[teleport] Alex minecraft:overworld 0.5 64.0 0.5\n"));
        }
    }
}
