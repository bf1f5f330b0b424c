/*
 * Enrolls finger a for jdoe, then starts Login on a second session and checks that only a touch of
 * that finger sets the owner key and a token.
 */
package issi.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class LoginTest {

	@Test
	void enrolledFingerLogsTheOwnerIn() throws Exception {
		try (AppletHarness harness = new AppletHarness()) {
			harness.enroll("jdoe");
			Login login = harness.start(Login.class, "sessionId=s2");

			harness.touch("b1");
			assertNull(login.getKey());
			assertNull(login.getToken());

			harness.touch("a5");
			assertEquals("jdoe", login.getKey());
			String token = login.getToken();
			assertFalse(token == null || token.isEmpty());
			assertEquals("jdoe", login.getUrlKey());
			// The URL forms are the key and the token encoded for a query string in UTF-8; jdoe
			// needs no escaping.
			assertEquals(URLEncoder.encode(token, StandardCharsets.UTF_8), login.getUrlToken());
		}
	}
}
