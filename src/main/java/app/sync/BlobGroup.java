package app.sync;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The blobs a piece belongs to: a piece that several blobs share is uploaded once for all of them.
 */
public final class BlobGroup {
	private final Set<BlobId> blobs;

	public BlobGroup(BlobId... blobs) {
		this.blobs = new LinkedHashSet<BlobId>(Arrays.asList(blobs));
	}

	public boolean contains(BlobId blob) {
		return blobs.contains(blob);
	}

	public boolean containsAny(Collection<BlobId> others) {
		for (BlobId blob : others) {
			if (blobs.contains(blob))
				return true;
		}
		return false;
	}

	/** The blob count, then each blob. */
	public void toBytes(ByteBuffer buffer) {
		IntCodec.writeInt(blobs.size(), buffer);
		for (BlobId blob : blobs)
			blob.toBytes(buffer);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof BlobGroup && ((BlobGroup) obj).blobs.equals(blobs);
	}

	@Override
	public int hashCode() {
		return blobs.hashCode();
	}

	@Override
	public String toString() {
		return blobs.toString();
	}
}
