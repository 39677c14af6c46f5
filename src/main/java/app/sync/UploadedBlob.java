package app.sync;

import java.util.List;

/**
 * A blob of a block list: its pieces in the upload cache, its length and the key its upload is
 * registered under.
 */
public class UploadedBlob {
	private final BlobId blob;
	private final List<InfoHash> pieces;
	private final long length;
	private final long uploadKey;

	public UploadedBlob(BlobId blob, List<InfoHash> pieces, long length, long uploadKey) {
		this.blob = blob;
		this.pieces = pieces;
		this.length = length;
		this.uploadKey = uploadKey;
	}

	public BlobId getBlob() {
		return blob;
	}

	public List<InfoHash> getPieces() {
		return pieces;
	}

	public long getLength() {
		return length;
	}

	public long getUploadKey() {
		return uploadKey;
	}
}
