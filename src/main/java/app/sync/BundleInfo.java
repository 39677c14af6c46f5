package app.sync;

/**
 * Names the bundle a login launches; the bundle is looked up by this name.
 */
public class BundleInfo {

	private final String name;

	public BundleInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
