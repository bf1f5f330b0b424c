/*
 * Stand-in for the fingerprint SDK's feature extraction: a SourceAFIS template of the sample's
 * image at 500 dpi.
 */
package com.digitalpersona.onetouch.processing;

import com.digitalpersona.onetouch.DPFPDataPurpose;
import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPSample;
import com.machinezoo.sourceafis.FingerprintImage;
import com.machinezoo.sourceafis.FingerprintImageOptions;
import com.machinezoo.sourceafis.FingerprintTemplate;

public class DPFPFeatureExtraction {

	/**
	 * Purpose is ignored here; the SDK extracts features according to the purpose given.
	 */
	public DPFPFeatureSet createFeatureSet(DPFPSample sample, DPFPDataPurpose purpose) throws DPFPImageQualityException {
		FingerprintImage image;
		try {
			image = new FingerprintImage(sample.serialize(), new FingerprintImageOptions().dpi(500));
		} catch (RuntimeException e) {
			throw new DPFPImageQualityException("The sample is not a readable image", e);
		}
		return new DPFPFeatureSet(new FingerprintTemplate(image));
	}
}
