package app.sync;

/**
 * The revision a file element reports while it has none: no content, an empty embedded blob.
 */
public final class RevisionKind {

	public static final ElementRevision NONE = new ElementRevision(0L, 0L, new Node2((byte) 0, 0L, null, true),
			false);

	private RevisionKind() {
	}
}
