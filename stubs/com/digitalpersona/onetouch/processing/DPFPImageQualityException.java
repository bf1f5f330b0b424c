/*
 * Stand-in for the fingerprint SDK's exception for a sample that gives no features.
 */
package com.digitalpersona.onetouch.processing;

public class DPFPImageQualityException extends Exception {

	public DPFPImageQualityException(String message, Throwable cause) {
		super(message, cause);
	}
}
