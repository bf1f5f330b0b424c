/*
 * Stand-in for the fingerprint SDK's verification: the features are verified when they match
 * any feature set of the template.
 */
package com.digitalpersona.onetouch.processing;

import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPTemplate;

public class DPFPVerification {

	public static class Result {

		private final boolean verified;

		Result(boolean verified) {
			this.verified = verified;
		}

		public boolean isVerified() {
			return verified;
		}
	}

	public Result verify(DPFPFeatureSet features, DPFPTemplate template) {
		return new Result(template.getFeatureSets().stream().anyMatch(features::matches));
	}
}
