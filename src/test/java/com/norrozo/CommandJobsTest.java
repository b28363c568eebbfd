/*
 * Checks the jail commands end to end: each test feeds scripted console lines to a fresh server on
 * its own temporary world folder and matches what it printed. Script lines join players with an
 * operator level, move them, run commands from the console or as a named player, grant nodes and
 * ask for suggestions. Printed lines are tagged console, to a player, broadcast, teleport or
 * suggest.
 */
package com.norrozo;

import static com.norrozo.StandInServer.assertPrinted;
import static com.norrozo.StandInServer.count;
import static com.norrozo.StandInServer.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J2-J9 and J16 of ../shared/jobs.md, through the stand-in server. */
class CommandJobsTest {
    @TempDir
    Path world;

    @Test
    void setJailTakesThePlayersBlockAndWorldAndRefusesTheConsole() throws Exception {
        // The console's setjail is refused. Steve's setjail at 10.7 70 -3.2 keeps the block and
        // the world, so Alex lands at the block's centre: floor(10.7) = 10 gives 10.5 and
        // floor(-3.2) = -4 gives -3.5.
        String out = run(world, "setjail", "join Steve 4", "move Steve minecraft:the_nether 10.7 70 -3.2",
            "as Steve /setjail", "join Alex", "/jail Alex Griefing");
        assertPrinted(out, "[console] This command can only be used by players.",
            "[to Steve] [Jail] Jail location has been set at your current position.",
            "[teleport] Alex minecraft:the_nether 10.5 70.0 -3.5");
    }

    @Test
    void delJailRemovesTheJail() throws Exception {
        // The message /jail gives for a missing jail adds the /setjail hint that the deljail
        // message lacks.
        String out = run(world, "deljail", "join Steve 4", "as Steve /setjail", "deljail", "join Alex",
            "/jail Alex Griefing");
        assertPrinted(out, "[console] No jail location has been set.",
            "[console] [Jail] Jail location has been removed.",
            "[console] No jail location has been set. Use /setjail first.");
    }

    @Test
    void jailTeleportsTellsBroadcastsAndConfirms() throws Exception {
        // Steve at 7 65 -2 gives a jail at 7.5 65.0 -1.5. The later lines meet each refusal in
        // turn: Alex already jailed, nobody online by that name, Steve's level 4 acting as bypass,
        // and three bad durations for Bob.
        String out = run(world, "join Steve 4", "move Steve minecraft:overworld 7 65 -2", "as Steve /setjail",
            "join Alex", "move Alex minecraft:overworld 100 64 100", "as Steve /jail Alex Griefing 10m",
            "jailinfo Alex", "/jail Alex Griefing 10m", "/jail Nobody Griefing", "/jail Steve Griefing",
            "join Bob", "/jail Bob Griefing 0s", "/jail Bob Griefing 10x", "/jail Bob Griefing m");
        assertPrinted(out, "[teleport] Alex minecraft:overworld 7.5 65.0 -1.5",
            "[to Alex] [Jail] You have been jailed! Reason: Griefing Duration: 10m",
            "[broadcast] [Jail] Alex has been jailed by Steve. Reason: Griefing Duration: 10m",
            "[to Steve] [Jail] Player Alex has been jailed successfully.",
            "[console] Jailed by: Steve",
            "[console] Player Alex is already jailed.",
            "[console] Player Nobody not found or not online.",
            "[console] Cannot jail this player (has bypass permission).",
            "[console] Duration must be greater than zero.");
        // 10x (unknown unit) and m (no number) print the same message, and no other line prints
        // it.
        assertTrue(count(out, "Invalid duration format") == 2, out);
        assertFalse(out.contains("[teleport] Bob"), out);
    }

    @Test
    void tabCompletionOffersNamesReasonsAndDurations() throws Exception {
        // A trailing space leaves the word being completed empty, so all candidates come back:
        // online names, the default reasons, the duration list, and only jailed players for
        // /unjail and /jailinfo.
        String out = run(world, "join Steve 4", "as Steve /setjail", "join Alex", "/jail Alex Griefing",
            "suggest console /jail ", "suggest Steve /jail Alex ", "suggest console /jail Alex Griefing ",
            "suggest console /unjail ", "suggest Steve /jailinfo ");
        assertPrinted(out, "[suggest] Steve, Alex",
            "[suggest] Griefing, Stealing, Harassment, Spamming, Exploiting",
            "[suggest] 5m, 10m, 30m, 1h, 2h, 6h, 12h, 24h, 1d, 3d, 7d, 14d, 30d, permanent",
            "[suggest] Alex");
        // The newline makes this count only lines that are exactly Alex, so both lists leave out
        // Steve, who is online but not jailed.
        assertTrue(count(out, "[suggest] Alex\n") == 2, out);
    }

    @Test
    void unjailReleasesOnlineAndOfflinePlayers() throws Exception {
        // Names match ignoring case, and Alex returns to the centre of his block in the end. Bob
        // is unjailed while offline, which empties the list.
        String out = run(world, "join Steve 4", "as Steve /setjail", "join Alex",
            "move Alex minecraft:the_end 20 50 30", "/jail Alex Griefing", "unjail alex",
            "join Bob", "/jail Bob Griefing", "leave Bob", "unjail Bob", "jaillist", "unjail Carl");
        assertPrinted(out, "[teleport] Alex minecraft:the_end 20.5 50.0 30.5",
            "[to Alex] [Jail] You have been released and teleported back to your previous location!",
            "[broadcast] [Jail] Alex has been released from jail by Console.",
            "[console] [Jail] Player Alex has been released from jail.",
            "[console] [Jail] Player Bob has been released from jail.",
            "[console] [Jail] No players are currently jailed.",
            "[console] Player Carl is not jailed.");
    }

    @Test
    void jailInfoShowsTheRecordForSelfOrANamedPlayer() throws Exception {
        // 2h minus the few milliseconds since jailing reads 1 hour 59 minutes, because minutes
        // round down.
        String out = run(world, "join Steve 4", "as Steve /setjail", "join Alex", "/jail Alex Spamming 2h",
            "as Alex /jailinfo", "jailinfo Steve");
        assertPrinted(out, "[to Alex] --- Jail Info for Alex ---", "[to Alex] Jailed by: Console",
            "[to Alex] Reason: Spamming", "[to Alex] Duration: 2 hour(s) 0 min(s)",
            "[to Alex] Time remaining: 1 hour(s) 59 min(s)", "[console] Player Steve is not jailed.");
    }

    @Test
    void jailListShowsEachJailedPlayerAndTheTotal() throws Exception {
        // Bob's 1d already reads 23 hours 59 minutes, and Alex runs /jails with no operator level.
        String out = run(world, "jaillist", "join Steve 4", "as Steve /setjail", "join Alex", "join Bob",
            "/jail Alex Griefing", "/jail Bob Griefing 1d", "as Alex /jails");
        assertPrinted(out, "[console] [Jail] No players are currently jailed.", "[to Alex] --- Jailed Players ---",
            "[to Alex] - Alex - Permanent", "[to Alex] - Bob - 23 hour(s) 59 min(s)", "[to Alex] Total: 2 player(s)");
    }

    @Test
    void jailReloadReadsAnEditedConfig() throws Exception {
        // The server is held open so the config can be edited mid-run. The setjail reply shows the
        // server is up and has written its config.
        try (StandInServer server = new StandInServer(world)) {
            server.send("join Steve 4", "as Steve /setjail").waitFor("Jail location has been set");
            Path config = world.resolve("config/norrozo.json");
            // The replace needs an exact text match, spacing included. Other formatting replaces
            // nothing, and the broadcast check then fails.
            Files.writeString(config, Files.readString(config).replace("\"broadcastJail\": true", "\"broadcastJail\": false"));
            server.send("jailreload", "join Alex", "/jail Alex Griefing").waitFor("Player Alex has been jailed");
            assertPrinted(server.output(), "[console] [Jail] Configuration and data reloaded successfully.");
            assertFalse(server.output().contains("[broadcast]"), server.output());
        }
    }

    @Test
    void nodesOperatorLevelsAndTheConsoleDecideWhoMayRunCommands() throws Exception {
        // Bob at level 0 sees /jail as unknown but may still list jails. The granted node alone
        // lets him unjail. Mod at level 2 may deljail.
        String out = run(world, "join Steve 4", "as Steve /setjail", "join Bob", "join Mod 2",
            "as Bob /jail Steve Griefing", "as Bob /jaillist", "grant Bob norrozo.unjail", "join Alex",
            "/jail Alex Griefing", "as Bob /unjail Alex", "as Mod /deljail");
        assertPrinted(out, "[to Bob] Unknown or incomplete command", "[to Bob] [Jail] No players are currently jailed.",
            "[to Mod] [Jail] Jail location has been removed.", "[to Bob] [Jail] Player Alex has been released from jail.");
    }
}
