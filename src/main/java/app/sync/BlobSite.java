package app.sync;

/**
 * The place an account or fragment keeps its blobs, named by the marker of its site.
 */
public class BlobSite {

	private final FileMarker siteId;

	public BlobSite(FileMarker siteId) {
		this.siteId = siteId;
	}

	public FileMarker getSiteId() {
		return siteId;
	}
}
