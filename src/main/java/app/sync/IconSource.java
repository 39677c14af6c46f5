package app.sync;

/**
 * The icon of a notice, named in the message XML: an image resource of the program.
 */
public class IconSource {

	private final String name;

	public IconSource(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** A handle on the icon; throws IllegalStateException when it cannot be had. */
	public ImageHandle load() {
		return new ImageLoader(name).load();
	}
}
