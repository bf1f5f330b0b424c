/*
 * Stand-in for the fingerprint SDK's sample: the image bytes (PNG, JPEG, BMP) that the reader gave.
 */
package com.digitalpersona.onetouch;

public class DPFPSample {

	private final byte[] image;

	DPFPSample(byte[] image) {
		this.image = image;
	}

	public byte[] serialize() {
		return image;
	}
}
