/*
 * Stand-in for the fingerprint SDK's reader, which is a device. The folder that the system
 * property dpfp.reader names plays the reader: it is connected while the folder is there, and
 * each file put into it is one touch of a finger, taken in name order and deleted once read.
 * A background thread watches the folder while the capture is started. Neither startCapture nor
 * stopCapture waits on that thread, so listeners may call them.
 */
package com.digitalpersona.onetouch.capture;

import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.capture.event.DPFPDataEvent;
import com.digitalpersona.onetouch.capture.event.DPFPDataListener;
import com.digitalpersona.onetouch.capture.event.DPFPErrorEvent;
import com.digitalpersona.onetouch.capture.event.DPFPErrorListener;
import com.digitalpersona.onetouch.capture.event.DPFPReaderStatusEvent;
import com.digitalpersona.onetouch.capture.event.DPFPReaderStatusListener;
import com.digitalpersona.onetouch.capture.event.DPFPSensorEvent;
import com.digitalpersona.onetouch.capture.event.DPFPSensorListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DPFPCapture {

	private static final long POLL_MILLIS = 100;

	private final List<DPFPDataListener> dataListeners = new CopyOnWriteArrayList<>();
	private final List<DPFPReaderStatusListener> statusListeners = new CopyOnWriteArrayList<>();
	private final List<DPFPSensorListener> sensorListeners = new CopyOnWriteArrayList<>();
	private final List<DPFPErrorListener> errorListeners = new CopyOnWriteArrayList<>();
	/** The thread of the current capture; null while stopped. */
	private volatile Thread reader;

	public void addDataListener(DPFPDataListener listener) {
		dataListeners.add(listener);
	}

	public void addReaderStatusListener(DPFPReaderStatusListener listener) {
		statusListeners.add(listener);
	}

	public void addSensorListener(DPFPSensorListener listener) {
		sensorListeners.add(listener);
	}

	public void addErrorListener(DPFPErrorListener listener) {
		errorListeners.add(listener);
	}

	public void startCapture() {
		String folder = System.getProperty("dpfp.reader");
		if (folder == null) {
			throw new IllegalStateException("No fingerprint reader is installed (system property dpfp.reader is not set)");
		}
		Thread thread = new Thread(() -> watch(new File(folder)), "dpfp-reader");
		thread.setDaemon(true);
		reader = thread;
		thread.start();
	}

	public void stopCapture() {
		reader = null;
	}

	public boolean isStarted() {
		return reader != null;
	}

	private void watch(File folder) {
		Boolean connected = null;
		while (reader == Thread.currentThread()) {
			boolean present = folder.isDirectory();
			if (connected == null || connected != present) {
				connected = present;
				DPFPReaderStatusEvent ev = new DPFPReaderStatusEvent(this);
				for (DPFPReaderStatusListener listener : statusListeners) {
					if (present) {
						listener.readerConnected(ev);
					} else {
						listener.readerDisconnected(ev);
					}
				}
			}
			File[] files = present ? folder.listFiles(File::isFile) : null;
			if (files != null && files.length > 0) {
				Arrays.sort(files);
				touch(files[0]);
			} else {
				try {
					Thread.sleep(POLL_MILLIS);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private void touch(File file) {
		byte[] image;
		try {
			image = Files.readAllBytes(file.toPath());
			Files.delete(file.toPath());
		} catch (IOException e) {
			file.delete();
			DPFPErrorEvent ev = new DPFPErrorEvent(this, e);
			errorListeners.forEach(listener -> listener.exceptionCaught(ev));
			return;
		}
		DPFPSensorEvent sensor = new DPFPSensorEvent(this);
		sensorListeners.forEach(listener -> listener.fingerTouched(sensor));
		sensorListeners.forEach(listener -> listener.fingerGone(sensor));
		sensorListeners.forEach(listener -> listener.imageAcquired(sensor));
		DPFPDataEvent data = new DPFPDataEvent(this, DPFPGlobal.getSampleFactory().createSample(image));
		dataListeners.forEach(listener -> listener.dataAcquired(data));
	}
}
