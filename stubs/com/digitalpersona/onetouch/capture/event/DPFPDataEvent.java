/*
 * Stand-in for the fingerprint SDK's event that hands on a sample.
 */
package com.digitalpersona.onetouch.capture.event;

import com.digitalpersona.onetouch.DPFPSample;

import java.util.EventObject;

public class DPFPDataEvent extends EventObject {

	private final DPFPSample sample;

	public DPFPDataEvent(Object source, DPFPSample sample) {
		super(source);
		this.sample = sample;
	}

	public DPFPSample getSample() {
		return sample;
	}
}
