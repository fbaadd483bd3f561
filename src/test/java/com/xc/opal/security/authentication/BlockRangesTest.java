/*
 * Unit tests for parsing and matching the blocking rules: IP ranges and patterns, daily time
 * windows and dates.
 */
package com.xc.opal.security.authentication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BlockRangesTest {

	@Test
	public void ipRangeChecksEachPartAgainstBothEnds() {
		BlockIP range = BlockIP.parseBlockIP("192.168.11.1-192.168.11.184");
		assertTrue(range.isValid("192.168.11.1"));
		assertTrue(range.isValid("192.168.11.184"));
		assertFalse(range.isValid("192.168.11.185"));
		assertFalse(range.isValid("192.168.10.12"));
	}

	@Test
	public void ipStarPartMatchesAnyValueAndSingleAddressMatchesItselfOnly() {
		BlockIP star = BlockIP.parseBlockIP("192.168.*.1");
		assertTrue(star.isValid("192.168.200.1"));
		assertFalse(star.isValid("192.168.200.0"));
		assertFalse(star.isValid("192.168.200.2"));
		BlockIP single = BlockIP.parseBlockIP("127.0.0.1");
		assertTrue(single.isValid("127.0.0.1"));
		assertFalse(single.isValid("10.0.0.1"));
		assertFalse(single.isValid("127.0.0.2"));
	}

	@Test
	public void timeWindowIncludesBothEndsAndBadInputMeansMidnightOnly() {
		BlockTime window = BlockTime.parseBlockTime("10:00-19:00");
		// isValid takes seconds since midnight, so 10 * 3600 is 10:00:00.
		assertTrue(window.isValid(10 * 3600));
		assertTrue(window.isValid(19 * 3600));
		assertFalse(window.isValid(19 * 3600 + 1));
		assertFalse(window.isValid(10 * 3600 - 1));
		// Without a dash the window is expected to shrink to second 0 alone.
		BlockTime broken = BlockTime.parseBlockTime("10:00");
		assertTrue(broken.isValid(0));
		assertFalse(broken.isValid(10 * 3600));
	}

	@Test
	public void dateMatchesItsDayOfYearOnly() {
		// 20 January is day 20 of the year; an unparseable date does not match day 20.
		BlockDate date = BlockDate.parseBlockDate("2015-01-20");
		assertTrue(date.isValid(20));
		assertFalse(date.isValid(21));
		assertFalse(BlockDate.parseBlockDate("not a date").isValid(20));
	}

}
