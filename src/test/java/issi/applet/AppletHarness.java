package issi.applet;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import issi.stub.AppletHost;
import issi.stub.SessionServer;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A communicator stand-in on a free port, a temporary reader folder and standard output kept,
 * for applets started through AppletHost as the page would start them.
 */
class AppletHarness implements AutoCloseable {

	static final String HANDLER_CALL = "javascript:dataAcquired()";

	final HttpServer server;
	final Path reader;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private final List<Applet> applets = new ArrayList<>();

	AppletHarness() throws Exception {
		server = SessionServer.start(0);
		reader = Files.createTempDirectory("reader");
		System.setProperty("dpfp.reader", reader.toString());
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public synchronized void write(int b) {
				out.write(b);
				stdout.write(b);
			}
		}, true));
	}

	String communicator() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/communicator";
	}

	/** Starts the applet with the common page parameters and the given name=value pairs. */
	@SuppressWarnings("unchecked")
	<T extends Applet> T start(Class<T> type, String... pairs) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("communicator", communicator());
		params.put("sessionId", "s1");
		params.put("suser", "admin");
		params.put("type", "USR");
		params.put("onDataAcquired", "dataAcquired");
		for (String pair : pairs) {
			String[] nameValue = pair.split("=", 2);
			params.put(nameValue[0], nameValue[1]);
		}
		T applet = (T) AppletHost.start(type.getName(), params);
		applets.add(applet);
		return applet;
	}

	/** Enrolls four impressions of finger a for the owner through the Capture applet. */
	void enroll(String owner) throws Exception {
		Capture capture = start(Capture.class, "owner=" + owner);
		for (String finger : new String[] { "a1", "a2", "a3", "a4" }) {
			touch(finger);
		}
		assertTrue(capture.isTemplateValid(), log(capture));
		close(capture);
	}

	/** Puts the finger's image into the reader folder and waits for the page handler's call. */
	void touch(String finger) throws Exception {
		try (InputStream image = getClass().getResourceAsStream("/fingers/" + finger + ".png")) {
			touch(finger, image.readAllBytes());
		}
	}

	void touch(String name, byte[] content) throws Exception {
		int calls = handlerCalls();
		Path file = Files.createTempFile(reader.getParent(), name, ".tmp");
		Files.write(file, content);
		Files.move(file, reader.resolve(name + ".png"), StandardCopyOption.ATOMIC_MOVE);
		waitFor(() -> handlerCalls() > calls);
	}

	synchronized String output() {
		return out.toString();
	}

	int handlerCalls() {
		return output().split(Pattern.quote(HANDLER_CALL), -1).length - 1;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean(); Thread.sleep(50)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
		}
	}

	/** The log the user reads in the applet's text area. */
	static String log(Container container) {
		for (Component child : container.getComponents()) {
			String text = child instanceof JTextArea ? ((JTextArea) child).getText()
					: child instanceof Container ? log((Container) child) : null;
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	/** Closes the applet's window as the user would. */
	void close(Applet applet) {
		Window window = SwingUtilities.getWindowAncestor(applet);
		window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		applets.remove(applet);
	}

	@Override
	public void close() throws Exception {
		new ArrayList<>(applets).forEach(this::close);
		server.stop(0);
		System.setOut(stdout);
		for (File file : reader.toFile().listFiles()) {
			file.delete();
		}
		Files.delete(reader);
	}
}
