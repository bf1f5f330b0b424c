/*
 * Stand-in for the fingerprint SDK's enrollment: four feature sets of one finger make a template.
 * A set that does not match the first fails the enrollment until clear().
 */
package com.digitalpersona.onetouch.processing;

import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPTemplate;

import java.util.ArrayList;
import java.util.List;

public class DPFPEnrollment {

	public enum TemplateStatus {
		TEMPLATE_STATUS_INSUFFICIENT, TEMPLATE_STATUS_READY, TEMPLATE_STATUS_FAILED
	}

	private static final int FEATURES_REQUIRED = 4;

	private final List<DPFPFeatureSet> featureSets = new ArrayList<>();
	private boolean failed = false;

	/** Declared for the callers that catch it; the sets reach here already extracted. */
	public void addFeatures(DPFPFeatureSet features) throws DPFPImageQualityException {
		if (!featureSets.isEmpty() && !featureSets.get(0).matches(features)) {
			failed = true;
		}
		featureSets.add(features);
	}

	public int getFeaturesNeeded() {
		return Math.max(0, FEATURES_REQUIRED - featureSets.size());
	}

	public TemplateStatus getTemplateStatus() {
		if (failed) {
			return TemplateStatus.TEMPLATE_STATUS_FAILED;
		}
		return getFeaturesNeeded() == 0 ? TemplateStatus.TEMPLATE_STATUS_READY : TemplateStatus.TEMPLATE_STATUS_INSUFFICIENT;
	}

	public DPFPTemplate getTemplate() {
		return new DPFPTemplate(featureSets);
	}

	public void clear() {
		featureSets.clear();
		failed = false;
	}
}
