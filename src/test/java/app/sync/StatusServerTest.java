package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class StatusServerTest {

  /**
   * enableStatusServer starts the server twice with the same address and port; the second start
   * must take over, not fail on a port in use. disableStatusServer's stop must free the port.
   */
  @Test
  void startsAgainOnTheSamePortAndStops() throws Exception {
    int port;
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    URL url = new URL("http://127.0.0.1:" + port + "/");
    try {
      StatusServer.start("127.0.0.1", port);
      StatusServer.start("127.0.0.1", port);

      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      assertEquals(200, connection.getResponseCode());
      String page;
      try (InputStream in = connection.getInputStream()) {
        page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      assertTrue(page.contains("Threads: "), page);
      assertTrue(page.contains(Thread.currentThread().getName()), page);
    } finally {
      StatusServer.stop();
    }
    assertThrows(ConnectException.class, () -> ((HttpURLConnection) url.openConnection()).getResponseCode());
  }
}
