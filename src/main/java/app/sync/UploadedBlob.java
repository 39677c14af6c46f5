package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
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

	/** The blob, its pieces (a count, then each hash), its length and its upload key. */
	public static UploadedBlob read(ByteBuffer buffer) {
		BlobId blob = BlobId.read(buffer);
		List<InfoHash> pieces = new ArrayList<InfoHash>();
		for (int i = IntCodec.readInt(buffer); i > 0; i--)
			pieces.add(InfoHash.read(buffer));
		return new UploadedBlob(blob, pieces, IntCodec.readLong(buffer), IntCodec.readLong(buffer));
	}

	public void toBytes(ByteBuffer buffer) {
		blob.toBytes(buffer);
		IntCodec.writeInt(pieces.size(), buffer);
		for (InfoHash piece : pieces)
			piece.toBytes(buffer);
		IntCodec.writeLong(length, buffer);
		IntCodec.writeLong(uploadKey, buffer);
	}
}
