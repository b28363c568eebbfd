/*
 * Checks what a jailed player is kept from doing. Every script starts from alexJailed: Steve sets
 * the jail at overworld 0 64 0 and Alex is jailed for good. "cancelled" or "went ahead" after an
 * action shows whether it was stopped. Runs with a custom config use world() on separate
 * subfolders, which writes only the given keys.
 */
package com.norrozo;

import static com.norrozo.StandInServer.alexJailed;
import static com.norrozo.StandInServer.assertPrinted;
import static com.norrozo.StandInServer.count;
import static com.norrozo.StandInServer.run;
import static com.norrozo.StandInServer.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J12-J15 of ../shared/jobs.md, through the stand-in server and the woven mixins. */
class RestrictionJobsTest {
    @TempDir
    Path dir;

    @Test
    void jailedPlayersCannotUseAttackOrBreakUnlessTheyMayBypass() throws Exception {
        // Carl is not jailed, so he goes ahead. Once Alex holds norrozo.bypass, his next break
        // goes ahead too.
        String out = run(dir, alexJailed("use Alex block", "use Alex item", "use Alex entity", "attack Alex",
            "break Alex", "join Carl", "use Carl block", "grant Alex norrozo.bypass", "break Alex"));
        assertPrinted(out, "[to Alex] [Jail] You cannot interact with blocks while jailed!", "[use block] Alex cancelled",
            "[to Alex] [Jail] You cannot use items while jailed!", "[use item] Alex cancelled",
            "[to Alex] [Jail] You cannot interact while jailed!", "[use entity] Alex cancelled",
            "[to Alex] [Jail] You cannot attack while jailed!", "[attack] Alex cancelled",
            "[to Alex] [Jail] You cannot break blocks while jailed!", "[break] Alex cancelled",
            "[use block] Carl went ahead", "[break] Alex went ahead");
    }

    @Test
    void blockInteractionsAndBlockAttacksTurnTheirActionsOff() throws Exception {
        // Each switch frees only its own action, and the other action stays cancelled.
        String out = run(world(dir.resolve("a"), "{\"blockInteractions\": false}"), alexJailed("use Alex block", "attack Alex"));
        assertPrinted(out, "[use block] Alex went ahead", "[attack] Alex cancelled");
        out = run(world(dir.resolve("b"), "{\"blockAttacks\": false}"), alexJailed("use Alex block", "attack Alex"));
        assertPrinted(out, "[use block] Alex cancelled", "[attack] Alex went ahead");
    }

    @Test
    void jailedPlayersCommandsAreBlockedButAllowedOnesPass() throws Exception {
        // By default /deljail meets the jail block while /jails runs. Allowing deljail moves its
        // refusal to the permission check, since Alex has no level, and /jails still runs with the
        // narrowed list.
        String out = run(dir, alexJailed("as Alex /deljail", "as Alex /jails"));
        assertPrinted(out, "[to Alex] [Jail] You cannot use this command while jailed!", "[to Alex] - Alex - Permanent");
        out = run(world(dir.resolve("a"), "{\"allowedCommands\": [\"deljail\"]}"), alexJailed("as Alex /deljail", "as Alex /jails"));
        assertPrinted(out, "[to Alex] Unknown or incomplete command", "[to Alex] - Alex - Permanent");
        // With blockCommands off, no jail message appears at all.
        out = run(world(dir.resolve("b"), "{\"blockCommands\": false}"), alexJailed("as Alex /deljail"));
        assertPrinted(out, "[to Alex] Unknown or incomplete command");
        assertFalse(out.contains("while jailed"), out);
    }

    @Test
    void jailedPlayersChatIsDroppedAndSlashMessagesAreCheckedAsCommands() throws Exception {
        // A plain chat is dropped with a notice. A slash message is checked as a command, so
        // /deljail is refused and /jails reaches Steve as chat text. Steve's own chat still
        // reaches Alex.
        String out = run(dir, alexJailed("chat Alex hi", "chat Alex /deljail", "chat Alex /jails", "chat Steve hello"));
        assertPrinted(out, "[to Alex] [Jail] You cannot chat while jailed!",
            "[to Alex] [Jail] You cannot use this command while jailed!", "[to Steve] <Alex> /jails", "[to Alex] <Steve> hello");
        assertFalse(out.contains("<Alex> hi"), out);
        out = run(world(dir.resolve("a"), "{\"blockChat\": false}"), alexJailed("chat Alex hi"));
        assertPrinted(out, "[to Steve] <Alex> hi");
    }

    @Test
    void jailedPlayersWhoWalkOrPortalOutAreSentBack() throws Exception {
        String out = run(dir, alexJailed("move Alex minecraft:overworld 3 64 4", "move Alex minecraft:overworld 4 80 4",
            "move Alex minecraft:the_nether 0 64 0"));
        assertPrinted(out, "[to Alex] [Jail] You cannot escape! Teleported back to jail.",
            "[to Alex] [Jail] You cannot escape to another world!");
        // There are three teleports: the jailing, the climb to Y 80 and the nether move. The step
        // to 3 64 4 stays inside the default escape distance of 5 and brings no teleport.
        assertEquals(3, count(out, "[teleport] Alex minecraft:overworld 0.5 64.0 0.5\n"));
    }
}
