package app.sync;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the fragments received for the blocks of a file until a block can be decoded: once a
 * block has as many fragments as it has data fragments, the listener hears that it is complete
 * and takes them with gatherFragments. A block's fragments are dropped when they are taken.
 */
public class BlockWriter {

	private final BlockListener listener;
	private final FileHash fileHash;
	private final BlockSet blocks;
	private final long fileId;
	private final int dataCount;
	private final long totalSize;
	private final int fragmentCount;

	/** The fragments per incomplete block, indexed by fragment number. */
	private final Map<Integer, ByteBuffer[]> fragments = new HashMap<Integer, ByteBuffer[]>();
	private long heldBytes;
	private long storedCount;
	private long duplicateCount;
	private boolean closed;

	public BlockWriter(BlockListener listener, FileHash fileHash, BlockSet blocks, long fileId, int dataCount,
			long totalSize, int fragmentCount) {
		this.listener = listener;
		this.fileHash = fileHash;
		this.blocks = blocks;
		this.fileId = fileId;
		this.dataCount = dataCount;
		this.totalSize = totalSize;
		this.fragmentCount = fragmentCount;
	}

	/**
	 * Bytes of fragment data held.
	 */
	public synchronized long getSize() {
		return heldBytes;
	}

	/**
	 * Keeps a copy of the fragment's bytes, leaving the buffer as it is. The listener hears of the
	 * block when its last needed fragment comes.
	 * 
	 * @param restored whether the fragment was held before rather than just received
	 * @throws StorageException once the writer is closed, or for a fragment number out of range
	 */
	public void storeData(short fragment, int block, ByteBuffer data, boolean restored) throws StorageException {
		boolean complete;
		synchronized (this) {
			if (closed)
				throw failure("fragment store of " + fileHash + " is closed");
			if (fragment < 0 || fragment >= fragmentCount)
				throw failure("fragment " + fragment + " out of range for " + fileHash);
			if (blocks.isSet(block))
				return;
			ByteBuffer[] held = fragments.get(block);
			if (held == null) {
				held = new ByteBuffer[fragmentCount];
				fragments.put(block, held);
			}
			if (held[fragment] != null) {
				duplicateCount++;
				return;
			}
			ByteBuffer copy = ByteBuffer.allocate(data.remaining());
			copy.put(data.duplicate()).flip();
			held[fragment] = copy;
			heldBytes += copy.remaining();
			storedCount++;
			complete = count(held) == dataCount;
		}
		if (complete)
			listener.onBlockCompleted(block, !restored);
	}

	private static StorageException failure(String message) {
		return new StorageException(null, NodeRef.ROOT, BackupTargetType.DB, message);
	}

	private static int count(ByteBuffer[] held) {
		int n = 0;
		for (ByteBuffer b : held)
			if (b != null)
				n++;
		return n;
	}

	/**
	 * Hands over the first fragments of the block, as many as there are slots: their numbers into
	 * indices and their bytes into data. The block's fragments are dropped.
	 * 
	 * @throws StorageException when the block has fewer fragments
	 */
	public synchronized void gatherFragments(int block, int[] indices, ByteBuffer[] data) throws StorageException {
		ByteBuffer[] held = fragments.remove(block);
		int n = 0;
		if (held != null) {
			for (int i = 0; i < held.length && n < indices.length; i++) {
				if (held[i] != null) {
					indices[n] = i;
					data[n] = held[i];
					n++;
				}
			}
			for (ByteBuffer b : held)
				if (b != null)
					heldBytes -= b.remaining();
		}
		if (n < indices.length)
			throw failure("block " + block + " of " + fileHash + " has " + n + " of " + indices.length
					+ " fragments");
	}

	/**
	 * Sets the blocks for which the fragment with the given number is held.
	 */
	public synchronized void fillBlocks(short fragment, BlockSet frames) {
		for (Map.Entry<Integer, ByteBuffer[]> e : fragments.entrySet()) {
			ByteBuffer[] held = e.getValue();
			if (fragment >= 0 && fragment < held.length && held[fragment] != null && e.getKey() < frames.size())
				frames.set(e.getKey());
		}
	}

	/**
	 * Closes the store; the fragments held are dropped. A deleting close is one after the
	 * download finished, when nothing of the file is left to decode.
	 */
	public synchronized void close(boolean delete) {
		closed = true;
		fragments.clear();
		heldBytes = 0;
	}

	/** The writer's figures, for the download's diagnostics. */
	public BlockWriter getInfoSource() {
		return this;
	}

	public synchronized String getInfo() {
		return "fragment store of file " + fileId + " (" + fileHash + ", " + totalSize + " bytes): " + storedCount
				+ " fragments stored, " + duplicateCount + " duplicates, " + fragments.size()
				+ " blocks incomplete, " + heldBytes + " bytes held";
	}
}
