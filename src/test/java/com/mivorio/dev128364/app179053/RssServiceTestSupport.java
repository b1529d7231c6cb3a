package com.mivorio.dev128364.app179053;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

/** The feed tests' server on 127.0.0.1 and the reset of RssService's static run counter. */
final class RssServiceTestSupport {

	private RssServiceTestSupport() {
	}

	/** RssService counts its runs in a static field; a test that stops mid-run would leave it above 0 (gaps/rss.md J11). */
	static void resetServiceCount() throws Exception {
		Field count = RssService.class.getDeclaredField("serviceCount");
		count.setAccessible(true);
		count.setInt(null, 0);
	}

	/** Serves the current body on 127.0.0.1:port (0: any free port). */
	static HttpServer start(int port, final Supplier<String> body) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.get().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/xml");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}
}
