/*
 * Stand-in for the fingerprint SDK's event for a reader that comes or goes.
 */
package com.digitalpersona.onetouch.capture.event;

import java.util.EventObject;

public class DPFPReaderStatusEvent extends EventObject {

	public DPFPReaderStatusEvent(Object source) {
		super(source);
	}
}
