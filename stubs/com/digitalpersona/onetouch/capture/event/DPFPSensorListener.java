/*
 * Stand-in for the fingerprint SDK's listener for the sensor.
 */
package com.digitalpersona.onetouch.capture.event;

public interface DPFPSensorListener {
	void fingerTouched(DPFPSensorEvent ev);

	void fingerGone(DPFPSensorEvent ev);

	void imageAcquired(DPFPSensorEvent ev);
}
