package app.sync;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

/**
 * Decodes pictures into image providers, which measure them and make thumbnails of them.
 */
public final class ImageSystem {

	private static final ImageSystem instance = new ImageSystem();

	private ImageSystem() {
	}

	public static ImageSystem getInstance() {
		return instance;
	}

	/** Reads and decodes the requested picture; of an animation, its first frame. */
	public ImageProvider load(MediaImageRequest request) throws ImageException, ItemException {
		InputStream in = request.openStream();
		try {
			ImageData[] frames = new ImageLoader().load(in);
			return new ImageProvider(frames[0]);
		} catch (SWTException e) {
			throw new ImageException("Cannot decode the picture of " + request, e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// the picture is read already
			}
		}
	}
}
