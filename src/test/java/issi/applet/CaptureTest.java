/*
 * Drives the Capture applet through AppletHarness, where each touch drops a finger image into the
 * reader folder and waits for the page handler's call. Each test gets a new harness with its own
 * server and reader folder, so an enrollment made in one test is made again where another needs
 * it.
 */
package issi.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import issi.admin.AppServObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CaptureTest {

	private AppletHarness harness;

	@BeforeEach
	void startServer() throws Exception {
		harness = new AppletHarness();
	}

	@AfterEach
	void stopServer() throws Exception {
		harness.close();
	}

	@Test
	void enrollsFourImpressionsOfOneFinger() throws Exception {
		Capture capture = harness.start(Capture.class, "owner=jdoe");
		for (String finger : new String[] { "a1", "a2", "a3", "a4" }) {
			harness.touch(finger);
		}
		// Four impressions of finger a make the template ready, the save succeeds, the success
		// message is set and the page handler has been called.
		assertTrue(capture.isTemplateReady());
		assertTrue(capture.isTemplateValid());
		assertEquals("La muestra ha sido guardada satisfactoriamente!", capture.getAlertMsg());
		assertTrue(harness.output().contains(AppletHarness.HANDLER_CALL));
	}

	@Test
	void refusesAFingerAlreadyRegistered() throws Exception {
		harness.enroll("jdoe");
		// Each owner value is paired with the log message expected when the enrolled finger is
		// offered again; JDoe differs from jdoe only in case and is still expected to count as the
		// same owner.
		String[][] cases = {
			{ "owner=JDoe", "ERROR: La muestra ya está registrada para el mismo dueño. Por favor intente nuevamente!" },
			{ "owner=other", "ERROR: La muestra obtenida se parece a una registrada. Por favor intente nuevamente!" },
			{ "owner=", "ERROR: La muestra ya está registrada. Por favor intente nuevamente!" },
		};
		for (String[] c : cases) {
			Capture capture = harness.start(Capture.class, c[0]);
			// a2 to a4 were part of the enrollment and a5 is a new impression of the same finger.
			for (String finger : new String[] { "a2", "a3", "a4", "a5" }) {
				harness.touch(finger);
			}
			String log = AppletHarness.log(capture);
			assertTrue(log.contains(c[1]), log);
			assertFalse(capture.isTemplateValid(), c[0]);
			assertEquals("", capture.getAlertMsg(), c[0]);
			harness.close(capture);
		}
	}

	/** A Capture whose server answers that no save succeeds. */
	public static class RefusedSave extends Capture {
		@Override
		public AppServObject getAppServValue(String paramName, Object paramValue) {
			return paramName.startsWith("fingerprint_save") ? new AppServObject(paramName, Boolean.FALSE) : super.getAppServValue(paramName, paramValue);
		}
	}

	@Test
	void keepsTheMessageOfAFailedSave() throws Exception {
		Capture capture = harness.start(RefusedSave.class, "owner=jdoe");
		for (String finger : new String[] { "a1", "a2", "a3", "a4" }) {
			harness.touch(finger);
		}
		String error = "ERROR: Ha ocurrido un error al intentar guardar la muestra. Por favor intente nuevamente!";
		assertFalse(capture.isTemplateValid());
		assertEquals(error, capture.getAlertMsg());
		assertTrue(AppletHarness.log(capture).contains(error), AppletHarness.log(capture));
	}

	@Test
	void checkedSampleThatMatchesStopsTheReader() throws Exception {
		harness.enroll("jdoe");
		// With ckSample=2 the reader keeps running after the first touch, though a5 is of the
		// enrolled finger; only after the second touch is the owner found and the reader stopped.
		Capture capture = harness.start(Capture.class, "owner=other", "ckSample=2");
		harness.touch("a5");
		assertTrue(capture.isCapturerStarted());
		harness.touch("a2");
		assertEquals("jdoe", capture.getKey());
		assertFalse(capture.isCapturerStarted());
		assertTrue(AppletHarness.log(capture).contains("La muestra capturada coincide con una huella registrada!"));
	}

	@Test
	void anotherFingerRestartsSamplingAndANonImageIsPassedOver() throws Exception {
		Capture capture = harness.start(Capture.class, "owner=jdoe");
		harness.touch("a1");
		// b1 is another finger, so the second sample fails against a1 and sampling starts over.
		harness.touch("b1");
		String log = AppletHarness.log(capture);
		assertTrue(log.contains("Muestra #2 < E R R O R >"), log);
		assertTrue(log.contains("ERROR: Ha fallado la captura de las muestras. Se reinicia la toma de muestras!"), log);
		// The page handler is still called for a file that is no image, yet the log must not
		// change.
		harness.touch("garbage", "not an image".getBytes());
		assertEquals(log, AppletHarness.log(capture));
		harness.touch("a2");
		// After the restart a2 counts as sample #1.
		assertTrue(AppletHarness.log(capture).endsWith("Muestra #1 < O K >\n"), AppletHarness.log(capture));
	}

	@Test
	void reportsAMissingReader() throws Exception {
		// With no dpfp.reader property the stub's startCapture throws, and the applet must report
		// the reader as missing.
		System.clearProperty("dpfp.reader");
		Capture capture = harness.start(Capture.class, "owner=jdoe");
		assertFalse(capture.isCapturerStarted());
		assertTrue(AppletHarness.log(capture).contains("El Lector no está instalado!"));
	}

	@Test
	void takesTheTimeDifferenceFromTheServer() throws Exception {
		Capture capture = harness.start(Capture.class, "owner=jdoe");
		// Clearing timeDiff first shows that loadServParams sets it again; the server runs on this
		// machine, so the difference stays under ten seconds.
		capture.timeDiff = null;
		capture.loadServParams();
		assertNotNull(capture.timeDiff);
		assertTrue(Math.abs(capture.timeDiff) < 10_000, "" + capture.timeDiff);
	}
}
