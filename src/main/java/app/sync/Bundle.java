package app.sync;

/**
 * What a BundleLauncher launches: the entry named by its info, found in the file store under
 * its key (the root it is launched in) and its element key.
 */
public class Bundle {

	private final BundleInfo info;
	private final ChildKey elementKey;
	private final ChildKey key;

	public Bundle(BundleInfo info, ChildKey elementKey, ChildKey key) {
		this.info = info;
		this.elementKey = elementKey;
		this.key = key;
	}

	public BundleInfo getEntryInfo() {
		return info;
	}

	public ChildKey getElementKey() {
		return elementKey;
	}

	public ChildKey getKey() {
		return key;
	}
}
