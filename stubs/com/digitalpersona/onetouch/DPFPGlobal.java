/*
 * Stand-in for the fingerprint SDK's entry point: the factories the applets and the
 * communicator stand-in ask for. Recognition hands on to SourceAFIS; the reader is a folder
 * (see DPFPCapture).
 */
package com.digitalpersona.onetouch;

import com.digitalpersona.onetouch.capture.DPFPCapture;
import com.digitalpersona.onetouch.capture.DPFPCapturePriority;
import com.digitalpersona.onetouch.processing.DPFPEnrollment;
import com.digitalpersona.onetouch.processing.DPFPFeatureExtraction;
import com.digitalpersona.onetouch.processing.DPFPVerification;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

public final class DPFPGlobal {

	public interface CaptureFactory {
		DPFPCapture createCapture(DPFPCapturePriority priority);
	}

	public interface SampleFactory {
		DPFPSample createSample(byte[] image);
	}

	public interface SampleConversionFactory {
		Image createImage(DPFPSample sample);
	}

	public interface FeatureExtractionFactory {
		DPFPFeatureExtraction createFeatureExtraction();
	}

	public interface EnrollmentFactory {
		DPFPEnrollment createEnrollment();
	}

	public interface TemplateFactory {
		DPFPTemplate createTemplate(byte[] serialized);
	}

	public interface VerificationFactory {
		DPFPVerification createVerification();
	}

	private DPFPGlobal() {
	}

	public static CaptureFactory getCaptureFactory() {
		// The priority is ignored here; the SDK's capture follows the priority it is given.
		return priority -> new DPFPCapture();
	}

	public static SampleFactory getSampleFactory() {
		return DPFPSample::new;
	}

	public static SampleConversionFactory getSampleConversionFactory() {
		return sample -> {
			try {
				return ImageIO.read(new ByteArrayInputStream(sample.serialize()));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		};
	}

	public static FeatureExtractionFactory getFeatureExtractionFactory() {
		return DPFPFeatureExtraction::new;
	}

	public static EnrollmentFactory getEnrollmentFactory() {
		return DPFPEnrollment::new;
	}

	public static TemplateFactory getTemplateFactory() {
		return DPFPTemplate::deserialize;
	}

	public static VerificationFactory getVerificationFactory() {
		return DPFPVerification::new;
	}
}
