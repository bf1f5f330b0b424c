/*
 * Stand-in for the fingerprint SDK's event for a reader error.
 */
package com.digitalpersona.onetouch.capture.event;

import java.util.EventObject;

public class DPFPErrorEvent extends EventObject {

	private final Exception error;

	public DPFPErrorEvent(Object source, Exception error) {
		super(source);
		this.error = error;
	}

	public Exception getError() {
		return error;
	}
}
