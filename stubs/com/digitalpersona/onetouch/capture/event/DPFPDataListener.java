/*
 * Stand-in for the fingerprint SDK's listener for samples.
 */
package com.digitalpersona.onetouch.capture.event;

public interface DPFPDataListener {
	void dataAcquired(DPFPDataEvent ev);
}
