/*
 * Stand-in for the fingerprint SDK's capture priority; the folder reader ignores it.
 */
package com.digitalpersona.onetouch.capture;

public enum DPFPCapturePriority {
	CAPTURE_PRIORITY_LOW
}
