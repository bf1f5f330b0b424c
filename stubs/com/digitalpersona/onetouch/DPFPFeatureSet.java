/*
 * Stand-in for the fingerprint SDK's feature set: a SourceAFIS template of one sample.
 */
package com.digitalpersona.onetouch;

import com.machinezoo.sourceafis.FingerprintMatcher;
import com.machinezoo.sourceafis.FingerprintTemplate;

public class DPFPFeatureSet {

	/** SourceAFIS score from which two feature sets are taken as the same finger. */
	private static final double THRESHOLD = 40;

	final FingerprintTemplate template;

	public DPFPFeatureSet(FingerprintTemplate template) {
		this.template = template;
	}

	public boolean matches(DPFPFeatureSet other) {
		return new FingerprintMatcher(template).match(other.template) >= THRESHOLD;
	}
}
