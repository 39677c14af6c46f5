package app.sync;

/**
 * The place an account or fragment keeps its blobs, named by the marker of its site.
 */
public class BlobSite {

	private final FileMarker siteId;

	public BlobSite(FileMarker siteId) {
		this.siteId = siteId;
	}

	/** A new, empty set of references kept at this site. */
	public ElementRefs newRefs() {
		return new ElementRefs();
	}

	public FileMarker getSiteId() {
		return siteId;
	}
}
