/*
 * Stand-in for the application server's "communicator" servlet, which cannot be had here. An
 * HTTP server on 127.0.0.1 at /communicator: each POST body is one serialized AppServObject, and
 * the answer is an ArrayList holding one AppServObject of the same name with the result and the
 * request's session id. Fingerprints are kept in memory while the server runs, and matched with
 * the reader SDK stand-in.
 *
 * Usage: SessionServer [port]   (default 8080)
 */
package issi.stub;

import com.digitalpersona.onetouch.DPFPDataPurpose;
import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.processing.DPFPImageQualityException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import issi.admin.AppServObject;
import issi.biometric.Fingerprint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionServer {

	private final List<Fingerprint> fingerprints = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Communicator at http://127.0.0.1:" + server.getAddress().getPort() + "/communicator");
	}

	/** Starts a server with no fingerprints on the port (0: any free one). */
	public static HttpServer start(int port) throws IOException {
		SessionServer communicator = new SessionServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/communicator", communicator::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			AppServObject request = (AppServObject) new ObjectInputStream(exchange.getRequestBody()).readObject();
			AppServObject response = new AppServObject(request.getName(), answer(request.getName(), request.getValue()));
			response.setSessionId(request.getSessionId());
			ArrayList<AppServObject> body = new ArrayList<>();
			body.add(response);
			exchange.sendResponseHeaders(200, 0);
			try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
				out.writeObject(body);
			}
		} catch (ClassNotFoundException | RuntimeException e) {
			byte[] message = e.toString().getBytes();
			exchange.sendResponseHeaders(500, message.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(message);
			}
		}
	}

	private Object answer(String code, Object value) {
		switch (code) {
			case "time_diff":
				return System.currentTimeMillis() - ((Date) value).getTime();
			case "fingerprint_match":
				return match((Fingerprint) value);
			case "fingerprint_save":
			case "fingerprint_save_tmp":
				fingerprints.add((Fingerprint) value);
				return Boolean.TRUE;
			case "fingerprint_token":
				Fingerprint match = match((Fingerprint) value);
				if (match != null) {
					match.setXtra10(UUID.randomUUID().toString());
				}
				return match;
			default:
				throw new IllegalArgumentException("Unknown code: " + code);
		}
	}

	/** The stored fingerprint of the same capture type whose template verifies the sample, or null. */
	private Fingerprint match(Fingerprint sample) {
		DPFPFeatureSet features;
		try {
			features = DPFPGlobal.getFeatureExtractionFactory().createFeatureExtraction().createFeatureSet(
					DPFPGlobal.getSampleFactory().createSample(sample.getCapture()), DPFPDataPurpose.DATA_PURPOSE_VERIFICATION);
		} catch (DPFPImageQualityException e) {
			return null;
		}
		for (Fingerprint stored : fingerprints) {
			if (Objects.equals(stored.getCaptureType(), sample.getCaptureType()) && DPFPGlobal.getVerificationFactory().createVerification()
					.verify(features, DPFPGlobal.getTemplateFactory().createTemplate(stored.getCapture())).isVerified()) {
				return stored;
			}
		}
		return null;
	}
}
