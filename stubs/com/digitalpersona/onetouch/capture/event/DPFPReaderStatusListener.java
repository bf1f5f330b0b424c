/*
 * Stand-in for the fingerprint SDK's listener for the reader's connection.
 */
package com.digitalpersona.onetouch.capture.event;

public interface DPFPReaderStatusListener {
	void readerConnected(DPFPReaderStatusEvent ev);

	void readerDisconnected(DPFPReaderStatusEvent ev);
}
