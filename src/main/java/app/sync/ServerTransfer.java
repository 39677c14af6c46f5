package app.sync;

import java.nio.ByteBuffer;

/**
 * The transfer of one fragment of a file from the holder that a fragment list entry names. Once
 * activated it asks the holder for the fragment's blocks, skipping those stored already, and
 * passes what comes to the download. A transfer that stopped may be activated again; one that
 * completed or was closed is not.
 */
public class ServerTransfer implements FilePart, TransferConnection {

	private final TransferSink sink;
	private final TransferInfoSource infoSource;
	private final FileHash fileHash;
	final FragmentEntry entry;

	private PieceRequest request;
	private ReceiverControl receiver;
	private int blockCount;
	private int level;
	private int received;
	private int failures;
	private boolean active;
	private boolean completed;
	private boolean closed;

	public ServerTransfer(TransferSink sink, TransferInfoSource infoSource, FileHash fileHash, FragmentEntry entry) {
		this.sink = sink;
		this.infoSource = infoSource;
		this.fileHash = fileHash;
		this.entry = entry;
	}

	/**
	 * Starts the transfer unless it runs or completed already.
	 * 
	 * @return whether it was started
	 * @throws ClosedException once the download closed the transfer
	 */
	public synchronized boolean tryActivate() throws ClosedException {
		if (closed)
			throw new ClosedException();
		if (active || completed)
			return false;
		BlockSet stored = sink.getBlocksForNode(entry.getIndex());
		blockCount = stored.size();
		active = true;
		infoSource.onStarted();
		request = sink.requestPiece(entry.getAddress(), new PieceIndex(entry.getIndex()), stored, this);
		sink.addConnection(this);
		if (level > 0)
			request.request(level);
		return true;
	}

	/**
	 * Moves the running request on to the given block, the one the reader needs next.
	 */
	public synchronized void setLevel(int level) {
		this.level = level;
		if (active && request != null)
			request.request(level);
	}

	/**
	 * Ends the running request; the holder is told that no more is wanted.
	 */
	public void flush() {
		PieceRequest running;
		synchronized (this) {
			running = active ? request : null;
			active = false;
		}
		if (running != null) {
			running.end();
			infoSource.onEnded(false);
		}
	}

	@Override
	public void close() {
		synchronized (this) {
			closed = true;
		}
		flush();
	}

	/** The number of blocks received from the holder. */
	public synchronized int getQueuedCount() {
		return received;
	}

	public synchronized boolean isCompleted() {
		return completed;
	}

	@Override
	public synchronized void bind(ReceiverControl receiver) {
		this.receiver = receiver;
	}

	@Override
	public synchronized int limitFor(int subPiece) {
		return blockCount;
	}

	@Override
	public void write(Peer from, int index, ByteBuffer data) throws GenericException {
		int length = data.remaining();
		infoSource.onReceived(length);
		sink.onDataReceived(entry.getIndex(), index, data, entry.isServer());
		synchronized (this) {
			received++;
		}
	}

	@Override
	public void onComplete() {
		synchronized (this) {
			if (!active)
				return;
			active = false;
			completed = true;
		}
		infoSource.onEnded(true);
	}

	@Override
	public void onAbort() {
		synchronized (this) {
			if (!active)
				return;
			active = false;
			failures++;
		}
		infoSource.onEnded(false);
		sink.addPending(entry.getIndex());
	}

	@Override
	public void onStop() {
		synchronized (this) {
			if (!active)
				return;
			active = false;
		}
		infoSource.onEnded(false);
	}

	@Override
	public synchronized String toString() {
		return "ServerTransfer " + fileHash + " fragment " + entry.getIndex() + " from " + entry.getAddress()
				+ (entry.isServer() ? " (server " + entry.getServerId() + ")" : "") + ": "
				+ (completed ? "completed" : active ? "running" : "idle") + ", " + received + " blocks, "
				+ failures + " failures" + (receiver == null ? "" : ", " + receiver);
	}
}
