package app.sync;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Fetches the messages file for an {@link XmlMessageFetcher} once, through its proxy, and hands
 * the parsed notices to its session cache; the windows are then refreshed. A failed fetch keeps
 * the notices cached before.
 */
public class UpdateThread extends Thread {

	private static final int TIMEOUT = 30 * 1000;

	private final XmlMessageFetcher fetcher;

	public UpdateThread(XmlMessageFetcher fetcher, String name) {
		super(name);
		this.fetcher = fetcher;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			URLConnection connection = new URL(fetcher.getDownloadUrl()).openConnection(fetcher.proxy);
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			List<OperationMessage> messages;
			try (InputStream in = connection.getInputStream()) {
				messages = fetcher.parseMessages(in);
			}
			// An unparsable file yields null and leaves the cache as it was.
			if (messages != null) {
				fetcher.settings.setCachedMessages(messages);
				fetcher.refreshAll();
			}
		} catch (IOException e) {
			XmlMessageFetcher.log.warn("Could not fetch the messages file: {}", e.toString());
		} finally {
			fetcher.updating = false;
		}
	}
}
