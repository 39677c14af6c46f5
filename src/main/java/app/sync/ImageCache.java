package app.sync;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.ImageData;

/**
 * Keeps the decoded data of the images read by name, so that each resource is read once.
 */
public class ImageCache {

	private final Map<String, ImageData> images = new HashMap<String, ImageData>();

	public synchronized ImageData get(String name) {
		return images.get(name);
	}

	public synchronized void put(String name, ImageData data) {
		images.put(name, data);
	}
}
