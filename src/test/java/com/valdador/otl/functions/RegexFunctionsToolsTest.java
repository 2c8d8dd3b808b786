/*
 * Calls RegexTool.match and RegexTool.group by name through the host and checks the string arrays
 * they return.
 */
package com.valdador.otl.functions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.valdador.pwfl.host.Host;

import org.junit.jupiter.api.Test;

/** The regex functions, called by name as the platform calls them. */
class RegexFunctionsToolsTest {

	@Test
	void matchGivesWholeMatchesGroupGivesEveryGroupAndAnEmptyRegexNothing() throws Exception {
		Host host = Host.start();
		assertArrayEquals(new String[] { "12", "2024" }, (String[]) host.callFunction("RegexTool.match", "\\d+", "FV 12/2024"));
		// group lists every group of each match in turn, with null for a group that did not take
		// part. "12/2024" gives 12, 2024, null, and "x" gives null, null, x.
		assertArrayEquals(new String[] { "12", "2024", null, null, null, "x" },
				(String[]) host.callFunction("RegexTool.group", "(\\d+)/(\\d+)|(x)", "FV 12/2024 x"));
		// An empty regex gives an empty array rather than empty matches.
		assertArrayEquals(new String[] {}, (String[]) host.callFunction("RegexTool.group", "", "abc"));
	}
}
