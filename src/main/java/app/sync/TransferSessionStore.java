package app.sync;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The transfer sessions of the logged-in account on its engine: makes a transfer for each blob
 * asked for, and keeps the open ones so that shutting down ends them.
 */
public class TransferSessionStore {

	private final AccountRegistry account;

	private final Engine engine;

	private final Set<BaseTransfer> open = new LinkedHashSet<BaseTransfer>();

	private volatile boolean shutDown;

	public TransferSessionStore(AccountRegistry account, Engine engine) {
		this.account = account;
		this.engine = engine;
	}

	/** The engine the transfers run on. */
	public Engine getEngine() {
		return engine;
	}

	/** A new transfer of the blob's content. */
	public BaseTransfer createTransfer(Node2 blob) {
		return new BaseTransfer(this, blob);
	}

	synchronized void opened(BaseTransfer transfer) {
		open.add(transfer);
	}

	synchronized void closed(BaseTransfer transfer) {
		open.remove(transfer);
	}

	/** The transfers open now. */
	public synchronized List<BaseTransfer> getOpen() {
		return new ArrayList<BaseTransfer>(open);
	}

	public boolean isShutDown() {
		return shutDown;
	}

	/** Ends the transfers still open. */
	public void shutdown() {
		List<BaseTransfer> transfers;
		synchronized (this) {
			shutDown = true;
			transfers = new ArrayList<BaseTransfer>(open);
		}
		for (BaseTransfer transfer : transfers) {
			transfer.closeAll();
		}
	}
}
