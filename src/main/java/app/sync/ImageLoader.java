package app.sync;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * Loads an image resource by its class-path name (for example "logo/lanladex_48_rp.png") through
 * the provider and cache that the program installs at start.
 */
public class ImageLoader {

	private static ImageProvider provider;
	private static ImageCache cache;

	private final String name;

	public ImageLoader(String name) {
		this.name = name;
	}

	public static void setProvider(ImageProvider imageProvider) {
		provider = imageProvider;
	}

	public static void setCache(ImageCache imageCache) {
		cache = imageCache;
	}

	/**
	 * A handle on the image; the SWT image is made when first asked for and freed with the
	 * handle. A resource that is missing or cannot be decoded throws IllegalStateException.
	 */
	public ImageHandle load() {
		return new ImageHandle(getImage());
	}

	/** The image, decoded once through the cache; throws IllegalStateException as load does. */
	public Image2 getImage() {
		ImageData data = cache.get(name);
		if (data == null) {
			try {
				data = provider.read(name);
			} catch (ImageException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
			cache.put(name, data);
		}
		return new DataImage(data);
	}

	/** An icon made from decoded image data. */
	static final class DataImage extends Image2 {
		private final ImageData data;

		DataImage(ImageData data) {
			this.data = data;
		}

		@Override
		public Image createImage(Display display) {
			return new Image(display, data);
		}

		@Override
		public boolean isIcon() {
			return true;
		}
	}
}
