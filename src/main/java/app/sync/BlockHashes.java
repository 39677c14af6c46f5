package app.sync;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The digests of a piece's blocks, in block order. The piece's id is the SHA-1 hash of these
 * digests one after another.
 */
public class BlockHashes {

	private final BlockDigest[] hashes;

	public BlockHashes(DataBlock2[] blocks) {
		hashes = new BlockDigest[blocks.length];
		for (int i = 0; i < blocks.length; i++)
			hashes[i] = blocks[i].getHash();
	}

	public int blockCount() {
		return hashes.length;
	}

	public BlockDigest[] getHashes() {
		return hashes;
	}

	public BlockDigest hashAt(int block) {
		return hashes[block];
	}

	public InfoHash getInfoHash() {
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			for (BlockDigest hash : hashes)
				sha1.update(hash.getDigest());
			return InfoHash.read(ByteBuffer.wrap(sha1.digest()));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("SHA-1 not available", e);
		}
	}
}
