package app.sync;

import java.nio.ByteBuffer;

/**
 * A file's content at one revision, as a record keeps it: the revision's dates and its blob. On
 * the wire as the revision is.
 */
public class NodeValue {
	private final ElementRevision revision;

	public NodeValue(ElementRevision revision) {
		this.revision = revision;
	}

	/** The blob holding the content. */
	public Node2 getNode() {
		return revision.getNode();
	}

	/** A value of its own with the same revision. */
	public NodeValue copy() {
		return new NodeValue(revision);
	}

	public static NodeValue read(ByteBuffer buffer) {
		return new NodeValue(ElementRevision.read(buffer));
	}

	public void toBytes(ByteBuffer buffer) {
		revision.toBytes(buffer);
	}
}
