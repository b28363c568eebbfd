/*
 * Checks MessageUtil's duration parsing, its error codes and the short format used for durations.
 */
package com.norrozo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MessageUtilTest {

    @Test
    void parsesEachUnitAndRejectsBadDurations() {
        // The units are s, m, h and d, in either case. 0s parses to a value reported as not
        // greater than zero. 10x gives -3 and m gives -4, and both share one message.
        assertEquals(30_000L, MessageUtil.parseDuration("30s"));
        assertEquals(600_000L, MessageUtil.parseDuration("10m"));
        assertEquals(7_200_000L, MessageUtil.parseDuration("2H"));
        assertEquals(86_400_000L, MessageUtil.parseDuration("1d"));
        assertEquals("§cDuration must be greater than zero.", MessageUtil.getDurationError(MessageUtil.parseDuration("0s")));
        assertEquals(-3, MessageUtil.parseDuration("10x"));
        assertEquals(-4, MessageUtil.parseDuration("m"));
        assertEquals(MessageUtil.getDurationError(-3), MessageUtil.getDurationError(-4));
    }

    @Test
    void formatsLargestUnitsFirst() {
        // Zero units are skipped, at most three units appear, and -1 reads Permanent.
        assertEquals("10m", MessageUtil.formatDuration(600_000L));
        assertEquals("1h 1m 1s", MessageUtil.formatDuration(3_661_000L));
        assertEquals("1d 1h 1m", MessageUtil.formatDuration(90_061_000L));
        assertEquals("Permanent", MessageUtil.formatDuration(-1));
    }
}
