package app.sync;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lanladex.loader2.service.IApplicationInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The local HTTP server that shows information useful for debugging, as plain text at every path:
 * the program's version, its memory and the stacks of its threads. At most one runs at a time.
 */
public final class StatusServer {

	private static final Logger log = LoggerFactory.getLogger(StatusServer.class);

	// guarded by StatusServer.class
	private static HttpServer server;

	private StatusServer() {
	}

	/**
	 * Listens on the given address and port; a server started before stops first, so starting
	 * again on the same address and port does not fail.
	 */
	public static synchronized void start(String address, int port) throws IOException {
		stop();
		HttpServer started = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 0);
		started.createContext("/", new StatusPage());
		started.start();
		server = started;
		log.info("Status server listening on " + address + ":" + port);
	}

	/** Stops the server if one runs. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			log.info("Status server stopped");
		}
	}

	static String getStatus() {
		StringBuilder text = new StringBuilder();
		if (AppContext3.isInitialized()) {
			IApplicationInfo info = AppContext3.getInstance().getApplicationInfo();
			if (info != null) {
				text.append("Version ").append(info.getCompilationName()).append(" v").append(info.getVersion()).append("\n\n");
			}
		}
		Runtime runtime = Runtime.getRuntime();
		text.append("Memory: ").append(TimeFormat.formatSize(runtime.totalMemory() - runtime.freeMemory()))
				.append(" used of ").append(TimeFormat.formatSize(runtime.totalMemory()))
				.append(", at most ").append(TimeFormat.formatSize(runtime.maxMemory())).append("\n\n");
		Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
		text.append("Threads: ").append(stacks.size()).append("\n");
		for (Map.Entry<Thread, StackTraceElement[]> entry : stacks.entrySet()) {
			Thread thread = entry.getKey();
			text.append("\n\"").append(thread.getName()).append("\" ").append(thread.getState()).append("\n");
			for (StackTraceElement frame : entry.getValue()) {
				text.append("\tat ").append(frame).append("\n");
			}
		}
		return text.toString();
	}

	private static final class StatusPage implements HttpHandler {

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				byte[] body = getStatus().getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			} finally {
				exchange.close();
			}
		}
	}
}
