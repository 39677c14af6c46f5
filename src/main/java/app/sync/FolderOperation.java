package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An operation on the elements below one root (create a group, trash elements, add an admin).
 * start() runs perform() on its own thread; waitForCompletion() waits for the end, and the
 * listener hears how it ended. perform() runs the operation as a transaction: its locks load and
 * hold the elements it needs, execute() changes them, and the commit tells their handlers. The
 * root and the keys the operation locks go on the wire with it.
 */
public abstract class FolderOperation extends Message2 {
	private static final Logger log = LoggerFactory.getLogger(FolderOperation.class);
	private static final int ROOT_KEY_FIELD = 1236925587;
	private static final int LOCKED_KEYS_FIELD = -1482046314;

	private ChildKey rootKey;
	private ChildKey[] lockedKeys;
	/** The session whose elements the operation works on; null for the logged-in one. */
	private transient Session2 session;

	// guarded by this
	private boolean started;
	private boolean done;
	private CancelException failure;
	private OperationListener listener;

	/** For reading from the wire. */
	protected FolderOperation() {
	}

	protected FolderOperation(ChildKey rootKey, ChildKey... lockedKeys) {
		this.rootKey = rootKey;
		this.lockedKeys = lockedKeys;
	}

	protected FolderOperation(Session2 session, ChildKey rootKey, ChildKey... lockedKeys) {
		this(rootKey, lockedKeys);
		this.session = session;
	}

	public ChildKey getRootKey() {
		return rootKey;
	}

	/** A readable name of the operation, for progress and errors. */
	public abstract String getName();

	/**
	 * Runs the operation as a transaction: takes the locks collectLocks names, executes, and
	 * commits; the locks are given up however it ends. An operation that finds nothing to do ends
	 * without a change. A CancelException ends the operation as failed.
	 */
	protected void perform() throws CancelException {
		ArrayList<FolderLock> locks = new ArrayList<FolderLock>();
		collectLocks(locks);
		TxContext txc = new TxContext(session, rootKey);
		try {
			txc.acquire(locks);
			execute(txc);
			txc.commit(this);
		} catch (NothingToDo e) {
			log.debug("{}: nothing to do", this);
		} finally {
			txc.release();
		}
	}

	/**
	 * Does the work on the elements txc holds; a CancelException ends the operation as failed.
	 * An operation that does its work by overriding perform() changes nothing here.
	 */
	protected void execute(TxContext txc) throws CancelException {
	}

	/** Adds the locks the operation needs: by default one on each locked key. */
	protected void collectLocks(ArrayList<FolderLock> locks) {
		if (lockedKeys != null) {
			for (ChildKey key : lockedKeys) {
				locks.add(new NodeLock(key));
			}
		}
	}

	/**
	 * The keys that open the elements the operation writes: the key ring of the account the
	 * acquired elements belong to, or an empty ring when none tells.
	 */
	protected KeySource getKeySource(Result[] acquired) throws LoadException {
		for (Result element : acquired) {
			if (element instanceof ElementContext && ((ElementContext) element).getRootAccount() != null) {
				return ((ElementContext) element).getRootAccount().getKeyRing();
			}
		}
		return new KeyRing();
	}

	/** Running an operation twice gives the same result as running it once. */
	protected boolean isIdempotent() {
		return true;
	}

	public synchronized void setListener(OperationListener listener) {
		this.listener = listener;
	}

	/** Starts the operation on a thread of its own; a second call does nothing. */
	public void start() {
		synchronized (this) {
			if (started) return;
			started = true;
		}
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					perform();
					complete(null);
				} catch (CancelException e) {
					complete(e);
				} catch (RuntimeException | Error e) {
					// the waiters are released however the worker ends (an assertion error too)
					complete(new CancelException(e));
					throw e;
				}
			}
		}, getName());
		worker.setDaemon(true);
		worker.start();
	}

	private void complete(CancelException error) {
		OperationListener toTell;
		synchronized (this) {
			failure = error;
			done = true;
			toTell = listener;
			notifyAll();
		}
		if (toTell != null) {
			if (error == null) toTell.onDone(this);
			else toTell.onFailed(this, error);
		}
	}

	/**
	 * Waits until the operation has ended; returns at once if it has. An interrupt does not end
	 * the wait; the thread's interrupt status is set again once it returns.
	 *
	 * @throws CancelException the failure the operation ended with
	 */
	public synchronized void waitForCompletion() throws CancelException {
		boolean interrupted = false;
		while (!done) {
			try {
				wait();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		if (failure != null) {
			throw failure;
		}
	}

	/** True once the operation ended with an error. */
	public synchronized boolean hasFailed() {
		return done && failure != null;
	}

	protected void skipField(ByteBuffer buffer, int fieldLength, int fieldId, int level) {
		skipUnknownField(buffer, fieldLength, fieldId, level);
	}

	@Override
	public int readFields(ByteBuffer buffer) {
		int level = super.readFields(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldLength = IntCodec.readSize(buffer);
			int fieldId = buffer.getInt();
			int valueStart = buffer.position();
			switch (fieldId) {
			case ROOT_KEY_FIELD:
				rootKey = ChildKey.read(buffer);
				break;
			case LOCKED_KEYS_FIELD:
				lockedKeys = new ChildKey[IntCodec.readCount(buffer)];
				for (int k = 0; k < lockedKeys.length; k++) {
					lockedKeys[k] = ChildKey.read(buffer);
				}
				break;
			default:
				skipField(buffer, fieldLength, fieldId, level);
				break;
			}
			finishField(buffer, valueStart, fieldLength, fieldId);
		}
		return level + 1;
	}

	@Override
	public int writeFields(ByteBuffer buffer) {
		int level = super.writeFields(buffer);
		byte fieldCount = 0;
		int fieldsStart = beginFields(buffer);
		if (rootKey != null) {
			fieldCount++;
			int valueStart = beginField(buffer, ROOT_KEY_FIELD);
			rootKey.toBytes(buffer);
			endField(buffer, valueStart);
		}
		if (lockedKeys != null) {
			fieldCount++;
			int valueStart = beginField(buffer, LOCKED_KEYS_FIELD);
			IntCodec.writeCount(lockedKeys.length, buffer);
			for (ChildKey key : lockedKeys) {
				key.toBytes(buffer);
			}
			endField(buffer, valueStart);
		}
		endFields(buffer, fieldCount, fieldsStart, level);
		return level + 1;
	}

	@Override
	public String toString() {
		return getName() + " on " + rootKey;
	}
}
