package app.sync;

/**
 * An image resource named by its class-path name (for example "misc/warning16.png"), loaded as
 * {@link ImageLoader} loads it.
 */
public class ImageResource extends ImageLoader {

	public ImageResource(String name) {
		super(name);
	}
}
