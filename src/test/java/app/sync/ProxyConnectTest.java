package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.jboss.netty.channel.ChannelFuture;
import org.junit.jupiter.api.Test;

/**
 * The CONNECT exchange of a {@link ProxyChannelConnector} with a local socket playing the HTTP
 * proxy.
 */
class ProxyConnectTest {

	/** What the fake proxy read, and the first byte after its reply (-1 if none). */
	static final class Exchange {
		final List<String> requestLines = new ArrayList<String>();
		int nextByte = -1;
	}

	private static CompletableFuture<Exchange> fakeProxy(ServerSocket server, String statusLine, boolean readNext) {
		return CompletableFuture.supplyAsync(() -> {
			Exchange ex = new Exchange();
			try (Socket s = server.accept()) {
				s.setSoTimeout(5000);
				InputStream in = s.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1), 1);
				String line;
				while ((line = reader.readLine()) != null && !line.isEmpty()) {
					ex.requestLines.add(line);
				}
				OutputStream out = s.getOutputStream();
				out.write((statusLine + "\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				if (readNext) {
					ex.nextByte = reader.read();
				}
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
			return ex;
		});
	}

	private static ProxyChannelConnector connector(int proxyPort) {
		ProxyConfig proxy = new ProxySettings2("127.0.0.1", proxyPort, "u", "p");
		// unresolved, so the CONNECT line names the address as given instead of a reverse lookup
		return new ProxyChannelConnector(new ClientConfig(InetSocketAddress.createUnresolved("127.0.0.1", 4711), proxy));
	}

	@Test
	void refusedConnectFailsTheConnection() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			CompletableFuture<Exchange> proxy = fakeProxy(server, "HTTP/1.1 407 Proxy Authentication Required", false);
			ProxyChannelConnector connector = connector(server.getLocalPort());
			ChannelFuture connect = connector.connect(SSLContext.getDefault(), (pipeline, timer) -> { });
			assertTrue(connect.await(5, TimeUnit.SECONDS));
			assertFalse(connect.isSuccess());
			assertTrue(connect.getCause().getMessage().contains("Unable to perform proxy CONNECT"), connect.getCause().toString());

			Exchange ex = proxy.get(5, TimeUnit.SECONDS);
			assertEquals("CONNECT 127.0.0.1:4711 HTTP/1.1", ex.requestLines.get(0));
			// "u:p" in Base64
			assertTrue(ex.requestLines.contains("Proxy-authorization: Basic dTpw"), ex.requestLines.toString());
			connector.close(true);
		}
	}

	@Test
	void acceptedConnectStartsTlsThroughTheTunnel() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			CompletableFuture<Exchange> proxy = fakeProxy(server, "HTTP/1.1 200 Connection established", true);
			ProxyChannelConnector connector = connector(server.getLocalPort());
			ChannelFuture connect = connector.connect(SSLContext.getDefault(), (pipeline, timer) -> { });

			Exchange ex = proxy.get(5, TimeUnit.SECONDS);
			assertEquals("CONNECT 127.0.0.1:4711 HTTP/1.1", ex.requestLines.get(0));
			// a TLS handshake record follows the proxy's reply on the same socket
			assertEquals(0x16, ex.nextByte);
			// the fake proxy closed without a TLS answer, so the connection can't complete
			assertTrue(connect.await(5, TimeUnit.SECONDS));
			assertFalse(connect.isSuccess());
			connector.close(true);
		}
	}
}
