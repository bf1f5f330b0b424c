/*
 * Checks ConsoleOutput's level filter and line layout with standard output and error sent to
 * buffers: at level 3 the info call prints nothing, the warning and the error each print one line
 * naming this test method, and the error's exception trace goes to standard error.
 */
package issi.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ConsoleOutputTest {

	@Test
	void printsAtOrBelowTheLevelOnlyNamingTheCaller() {
		PrintStream stdout = System.out, stderr = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
		try {
			ConsoleOutput.setLevel(3);
			ConsoleOutput.info("hidden");
			ConsoleOutput.warn("shown");
			ConsoleOutput.error("failed", new IllegalStateException("cause"));
		} finally {
			// Runs even when a call throws, so level 4 and the real streams are back before the
			// assertions and for the tests that follow.
			ConsoleOutput.setLevel(4);
			System.setOut(stdout);
			System.setErr(stderr);
		}
		String[] lines = out.toString().split("\\R");
		assertEquals(2, lines.length, out.toString());
		// Expects a bracketed date and time, then class.method(line) of the caller and " :: "; "
		// WARN" carries a leading space so it lines up with "ERROR".
		String caller = "\\[\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\\] - issi\\.admin\\.ConsoleOutputTest\\.printsAtOrBelowTheLevelOnlyNamingTheCaller\\(\\d+\\) :: ";
		assertTrue(lines[0].matches(" WARN " + caller + "shown"), lines[0]);
		assertTrue(lines[1].matches("ERROR " + caller + "failed"), lines[1]);
		assertTrue(err.toString().startsWith("java.lang.IllegalStateException: cause"), err.toString());
	}
}
