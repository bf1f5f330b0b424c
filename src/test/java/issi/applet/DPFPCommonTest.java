/*
 * Exercises DPFPCommon's extraction and matching directly, with no applet started: resource images
 * become samples, and verification features are compared with an enrolled template both as an
 * object and as its serialized bytes.
 */
package issi.applet;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.digitalpersona.onetouch.DPFPDataPurpose;
import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.DPFPSample;
import com.digitalpersona.onetouch.DPFPTemplate;
import com.digitalpersona.onetouch.processing.DPFPEnrollment;

import java.io.InputStream;

import org.junit.jupiter.api.Test;

class DPFPCommonTest {

	private final DPFPCommon applet = new DPFPCommon();

	private static DPFPSample sample(String finger) throws Exception {
		try (InputStream image = DPFPCommonTest.class.getResourceAsStream("/fingers/" + finger + ".png")) {
			return DPFPGlobal.getSampleFactory().createSample(image.readAllBytes());
		}
	}

	private DPFPFeatureSet verification(String finger) throws Exception {
		return applet.extractFeatures(sample(finger), DPFPDataPurpose.DATA_PURPOSE_VERIFICATION);
	}

	@Test
	void matchesTheSameFingerOnlyAgainstATemplateOrItsBytes() throws Exception {
		// Four enrollment feature sets of finger a fill the stub enrollment, which needs four to
		// make its template.
		DPFPEnrollment enroller = DPFPGlobal.getEnrollmentFactory().createEnrollment();
		for (String finger : new String[] { "a1", "a2", "a3", "a4" }) {
			enroller.addFeatures(applet.extractFeatures(sample(finger), DPFPDataPurpose.DATA_PURPOSE_ENROLLMENT));
		}
		DPFPTemplate template = enroller.getTemplate();

		// a5 is another impression of finger a and matches; b1 is another finger and does not,
		// whichever form the template takes.
		assertTrue(applet.featuresMatchCapture(verification("a5"), template));
		assertTrue(applet.featuresMatchCapture(verification("a5"), template.serialize()));
		assertFalse(applet.featuresMatchCapture(verification("b1"), template));
		assertFalse(applet.featuresMatchCapture(verification("b1"), template.serialize()));
	}

	@Test
	void givesNoFeaturesForBytesThatAreNoImage() {
		// The stub extraction cannot read these bytes as an image, and extractFeatures must give
		// null for them.
		DPFPSample garbage = DPFPGlobal.getSampleFactory().createSample("not an image".getBytes());
		assertNull(applet.extractFeatures(garbage, DPFPDataPurpose.DATA_PURPOSE_VERIFICATION));
	}
}
