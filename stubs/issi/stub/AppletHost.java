/*
 * Stand-in for the browser and its Java plug-in, which cannot be had here. It does the host's
 * part and no more: the page's parameters, a javascript: URL handler, an AppletContext whose
 * showDocument prints the URL on standard output (the page's handler being called), and the
 * applet's life cycle in a window.
 *
 * Usage: AppletHost <applet class> [name=value ...]
 */
package issi.stub;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class AppletHost {

	static {
		URL.setURLStreamHandlerFactory(protocol -> !"javascript".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) {
				throw new UnsupportedOperationException("A javascript: URL is shown, not opened");
			}
		});
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> params = new HashMap<>();
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			params.put(pair[0], pair.length > 1 ? pair[1] : "");
		}
		start(args[0], params);
	}

	/** Creates the applet, hands it the page's parameters, runs init and start, and shows it. */
	public static Applet start(String className, Map<String, String> params) throws Exception {
		Applet applet = (Applet) Class.forName(className).getDeclaredConstructor().newInstance();
		AppletContext context = (AppletContext) Proxy.newProxyInstance(AppletHost.class.getClassLoader(),
				new Class<?>[] { AppletContext.class }, (proxy, method, args) -> {
					if (method.getName().equals("showDocument")) {
						System.out.println(args[0]);
					}
					return null;
				});
		AppletStub stub = (AppletStub) Proxy.newProxyInstance(AppletHost.class.getClassLoader(),
				new Class<?>[] { AppletStub.class }, (proxy, method, args) -> switch (method.getName()) {
					case "getParameter" -> params.get(args[0]);
					case "getAppletContext" -> context;
					case "isActive" -> true;
					default -> null;
				});
		applet.setStub(stub);

		JFrame frame = new JFrame(className);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.add(applet);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
			}
		});
		applet.init();
		applet.start();
		frame.pack();
		frame.setVisible(true);
		return applet;
	}
}
