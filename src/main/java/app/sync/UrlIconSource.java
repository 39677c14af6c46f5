package app.sync;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;

/**
 * A notice icon given as a URL: downloaded through the fetcher's proxy when loaded. Loading does
 * network work, so it belongs off the UI thread.
 */
class UrlIconSource extends IconSource {

	final XmlMessageFetcher fetcher;

	UrlIconSource(XmlMessageFetcher fetcher, String url) {
		super(url);
		this.fetcher = fetcher;
	}

	@Override
	public ImageHandle load() {
		try {
			URL url = new URL(getName());
			URLConnection connection = fetcher.proxy == null ? url.openConnection() : url.openConnection(fetcher.proxy);
			try (InputStream in = connection.getInputStream()) {
				return new ImageHandle(new ImageLoader.DataImage(new ImageData(in)));
			}
		} catch (IOException | SWTException e) {
			throw new IllegalStateException("Cannot load icon " + getName(), e);
		}
	}
}
