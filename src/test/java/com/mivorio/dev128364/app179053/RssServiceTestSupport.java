package com.mivorio.dev128364.app179053;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/** The feed tests' server on 127.0.0.1 and the reset of RssService's static run counter. */
final class RssServiceTestSupport {

	/** The port of the feed URL settings (values/rss.xml). */
	static final int FEED_PORT = 18080;

	private RssServiceTestSupport() {
	}

	/** RssService counts its runs in a static field and sends FEED_PROCESSED only at 0; a test that stops mid-run would leave it above 0. */
	static void resetServiceCount() throws Exception {
		// The name must match RssService's static field; renaming it there makes this throw
		// NoSuchFieldException.
		Field count = RssService.class.getDeclaredField("serviceCount");
		count.setAccessible(true);
		// A null receiver is how a static field is set through reflection.
		count.setInt(null, 0);
	}

	/** Serves the body of each path (404 for null) on 127.0.0.1:port (0: any free port). */
	static HttpServer start(int port, final Function<String, String> bodies) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String body = bodies.apply(exchange.getRequestURI().getPath());
			byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			// Length -1 sends a 404 with no body. A 200 gives the UTF-8 byte count, which differs
			// from the character count for non-ASCII text.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	/** Serves on the settings' port, waiting while another test run on this machine holds it. */
	static HttpServer startOnFeedPort(Function<String, String> bodies) throws Exception {
		for (int attempt = 0; ; attempt++) {
			try {
				return start(FEED_PORT, bodies);
			} catch (BindException e) {
				// That is 600 waits of 100 ms, about 60 s, before the BindException is rethrown.
				if (attempt == 600) throw e;
				Thread.sleep(100);
			}
		}
	}
}
