/*
 * Stand-in for the fingerprint SDK's event for the finger on the sensor.
 */
package com.digitalpersona.onetouch.capture.event;

import java.util.EventObject;

public class DPFPSensorEvent extends EventObject {

	public DPFPSensorEvent(Object source) {
		super(source);
	}
}
