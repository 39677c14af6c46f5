/*
 * Coordinates one file download across several server transfers. The constructor creates a
 * ServerTransfer for fragment entries that have an address: for server entries, and for the others
 * only when considerNewServers is set. As their TransferSink it routes piece requests to the
 * RequestScheduler with the current level and the assembler's block set, and hands received data
 * to the BlockAssembler before counting it on the FragmentDownloadJob. takeAvailable activates
 * transfers, setCurrentLevel pushes a new level to them, and the rest reports progress.
 */
package app.sync;

import gnu.trove.list.array.TShortArrayList;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TransferHandler implements TransferSink {
	
	private final FragmentDownloadJob sink;
	
	/**
	 * Overall file hash
	 */
	private final FileHash fileHash;
	
	private final BlockAssembler blockSource;
	
	/**
	 * The transfers from all servers
	 */
	private final ArrayList<ServerTransfer> handlers;

	private final RequestScheduler requester;

	private final int chunkLimit;
	
	/**
	 * The level the ServerTransfers were last given; starts at 0.
	 */
	private int currentLevel;


	
	private final TransferInfoSource infoSource;


	private final long start;


	/**
	 * Null until addPending is first called.
	 */
	private TShortArrayList pendingShorts;
	
	public TransferHandler(
			FragmentDownloadJob sink,
			TransferInfoSource infoSource, 
			FileHash fileHash, 
			int chunkLimit, 
			BlockAssembler blockSource, 
			RequestScheduler requester,
			FragmentArray fragments, 
			DownloadProgress buffer,
			boolean considerNewServers
	) {
		this.sink = sink;
		this.requester = requester;
		this.fileHash = fileHash;
		this.infoSource = infoSource;
		this.chunkLimit = chunkLimit;
		this.blockSource = blockSource;
		currentLevel = 0;
		handlers = new ArrayList();
		start = System.currentTimeMillis();
		Integer[] purpleIpAddresses = new Integer[0];
		for (FragmentEntry entry : fragments.getNonNullFragments()) {
			if (
				entry.getAddress() != null
				&& !ArrayUtil.contains(purpleIpAddresses, entry.getServerId())
			) {
				if (entry.isServer()) {
					handlers.add(
						new ServerTransfer(
							this,
							infoSource,
							fileHash, 
							entry
						)
					);
				} else if (considerNewServers) {
					handlers.add(
						new ServerTransfer(
							this,
							infoSource,
							fileHash, 
							entry
						)
					);
				}
			}
		}
		if (Debug.isVerbose()) System.out.println("TransferHandler: file size = " + TimeFormat.formatBytes(buffer.getTotalSize()) + " nodes = " + fragments.getSize());
	}

	private void checkNotClosed() {
	}

	@lombok.SneakyThrows
	public int takeAvailable(int percent) {
		try {
			checkNotClosed();
			if (percent > 0) {
				int count = 0;
				for (ServerTransfer node : handlers) {
					if (percent == 0) break;
					if (node.tryActivate()) {
						++count;
						--percent;
					}
				}
			}
			return percent;
		} catch (ClosedException e) {
			// A closed transfer surfaces as a resting pause forced by being offline.
			throw new TransferException(TransferState.RESTING, PauseReason.FORCED_BECAUSE_OFFLINE, e);
		}
	}

	@Override
	public PieceRequest requestPiece(Peer nodeRef, PieceIndex index, BlockSet frames, FilePart filePart) {
		checkNotClosed();
		PieceRef refWrapper = new PieceRef(index, fileHash);
		// Every request carries the current level and the assembler's own block set alongside the
		// node's frames.
		return requester.requestPiece(nodeRef, refWrapper, chunkLimit, currentLevel, blockSource.getBlocks(), frames, filePart, 3, 1000);
	}

	@Override
	public BlockSet getBlocksForNode(short chunkNumber) {
		checkNotClosed();
		return blockSource.getBlocksForNode(chunkNumber);
	}

	@Override
	public void onDataReceived(short nodeIndex, int cluster, ByteBuffer bytes, boolean close) {
		// Data is stored in the assembler first, then its remaining byte count is reported to the
		// job.
		blockSource.storeBlock(nodeIndex, cluster, bytes);
		sink.markPiece(bytes.remaining(), close);
	}
	
	public void setCurrentLevel(int level) {
		checkNotClosed();
		// -1 and an unchanged level are ignored, so handlers hear only real changes.
		if (level == currentLevel || level == -1) return;
		currentLevel = level;
		for (ServerTransfer handler : handlers) {
			handler.setLevel(level);
		}
	}

	public int getCurrentLevel() {
		return currentLevel;
	}


	public void flushAll() {
		checkNotClosed();
		for (ServerTransfer handler : handlers) {
			handler.flush();
		}
	}

	@Override
	public void addConnection(TransferConnection connection) {
		sink.addConnection(connection);
	}

	public String describeCounts() {
		int cloudSize = 0;
		int cloudCount = 0;
		int serverSize = 0;
		int serverCount = 0;
		// Only transfers with something queued count toward the server totals.
		for (ServerTransfer handler : handlers) {
			int count = handler.getQueuedCount();
			if (count > 0) {
				++serverCount;
				serverSize += count;
			}
		}
		String result = "cloud = " + TimeFormat.formatAmount(cloudSize) + " (" + cloudCount+ "), server = " + TimeFormat.formatAmount(serverSize) + " (" + serverCount + ")";
		return result;
	}

	private String lastInfo = null;
	private long lastInfoTime = 0;
	
	public void logProgress() {
		String info = infoSource.getInfo();
		// Prints only in verbose mode, when the info text changed and more than 5000 ms have
		// passed since the last print; a change skipped inside that window is printed by a later
		// call.
		if (Debug.isVerbose() && !info.equals(lastInfo)) {
			if (System.currentTimeMillis() - lastInfoTime > 5000) {
				lastInfo = info;
				lastInfoTime = System.currentTimeMillis();
				System.out.println("TransferHandler: " + elapsedText() + ": " + info + ", " + describeCounts());
			}
		}
	}

	public String toString() {
		String result = "";
		int completed = 0;
		int ignored = 0;
		for (ServerTransfer node : handlers) {
			// Completed transfers are counted, unfinished server transfers are listed, and
			// unfinished non-server ones are counted as hopeless tries.
			if (node.isCompleted()) ++completed;
			else if (node.entry.isServer()) {
				if (result.length() == 0) {
					result = ", not completed servers:\n" + node + "\n";
				} else result += node + "\n";
			} else ++ignored;
		}
		if (ignored > 0) result += ", failed hopeless tries: " + ignored;
		result = "TransferHandler:" +
				" file hash = " + fileHash + ", " + infoSource.getInfo() + "\ncompletes: " + completed + result;
		return result;
	}

	
	public String elapsedText() {
		return TimeFormat.formatDuration(System.currentTimeMillis() - start);
	}

	public BlockSet getBlocks() {
		return blockSource.getBlocks();
	}


	@Override
	public void addPending(short nodeRef) {
		if (pendingShorts == null) pendingShorts = new TShortArrayList();
		pendingShorts.add(nodeRef);
	}

	public short[] getPendingShorts() {
		// Null when nothing was added, otherwise an array of the pending node refs in the order
		// they were added.
		return pendingShorts == null ? null : pendingShorts.toArray();
	}	
}
