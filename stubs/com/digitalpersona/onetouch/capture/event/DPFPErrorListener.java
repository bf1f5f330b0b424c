/*
 * Stand-in for the fingerprint SDK's listener for reader errors.
 */
package com.digitalpersona.onetouch.capture.event;

public interface DPFPErrorListener {
	void errorOccured(DPFPErrorEvent ev);

	void exceptionCaught(DPFPErrorEvent ev);
}
