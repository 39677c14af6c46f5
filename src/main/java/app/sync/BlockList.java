package app.sync;

import java.util.List;

/**
 * One part of a session's block list: the blobs it names, and whether more follows (then asked
 * for at the endpoint, from the offset).
 */
public class BlockList {
	private final List<UploadedBlob> blobs;
	private final boolean more;
	private final Endpoint endpoint;
	private final int offset;

	public BlockList(List<UploadedBlob> blobs, boolean more, Endpoint endpoint, int offset) {
		this.blobs = blobs;
		this.more = more;
		this.endpoint = endpoint;
		this.offset = offset;
	}

	public List<UploadedBlob> getBlobs() {
		return blobs;
	}

	public boolean hasMore() {
		return more;
	}

	public Endpoint getEndpoint() {
		return endpoint;
	}

	public int getOffset() {
		return offset;
	}

	@Override
	public String toString() {
		return "BlockList(" + blobs.size() + " blobs" + (more ? ", more from " + endpoint + " at " + offset : "") + ")";
	}
}
