package app.sync;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * State of the transfer of one file for some elements. Listeners are told whenever the state may
 * have changed: when the transfer starts, when a child it depends on changes, and when it ends.
 */
public abstract class DownloadState2 {

	/** Stands for no particular element: a read for whichever element the file belongs to. */
	public static final ElementKey ANY_KEY = new ElementKey(ChildKey.EMPTY);

	private final FileHandle file;
	private final ElementKey[] elements;
	private final ListenerList<TransferListener> listeners = new ListenerList<TransferListener>();
	private final List<Downloadable> outputs = new ArrayList<Downloadable>();
	/** Time stamp of the revision to transfer. */
	private volatile long timestamp;
	/** When init ran, in milliseconds; 0 before. */
	private volatile long startTime;

	protected DownloadState2(FileHandle file, ElementKey[] elements) {
		this.file = file;
		this.elements = elements;
	}

	public abstract boolean isDone();

	public abstract TransferState getState();

	public abstract String getStateDescription();

	/** The error the transfer ended with, or null. */
	public abstract IOException getException();

	public abstract long getBytesDone();

	public abstract byte getProgressPercent();

	public FileHandle getFileHandle() {
		return file;
	}

	/** The file the transfer is for. */
	public FileHandle getTarget() {
		return file;
	}

	public ElementKey[] getElements() {
		return elements;
	}

	public ElementKey[] getElementKeys() {
		return elements;
	}

	public ElementKey[] getNodes() {
		return elements;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void addListener(TransferListener listener) {
		listeners.add(listener);
	}

	/** Adds an output the downloaded revision is written to. */
	public synchronized void attach(Downloadable output) {
		outputs.add(output);
	}

	/** The transfer starts; its rate is measured from now. */
	public void init() {
		startTime = System.currentTimeMillis();
		fireStateChanged();
	}

	/** The transfer ended; listeners see its final state. */
	public void dispose() {
		fireStateChanged();
	}

	/** A child the transfer depends on changed. */
	public void onChildChanged(ChildKey ref) {
		fireStateChanged();
	}

	private void fireStateChanged() {
		listeners.visitAll(new Visitor<TransferListener>() {
			@Override
			public void visit(TransferListener listener) {
				for (ElementKey element : elements) {
					listener.stateChanged(element, DownloadState2.this);
				}
			}
		});
	}

	public TransferStatus2 getStatus() {
		return new TransferStatus2(isDone(), getState(), getException());
	}

	/** The current status; its message tells the error or the state. */
	public TransferStatus2 getResult() {
		return getStatus();
	}

	/**
	 * A failure is reported unless the transfer was cancelled.
	 */
	public boolean shouldReport() {
		IOException error = getException();
		return error == null || !(error.getCause() instanceof CancelException);
	}

	/**
	 * Bytes per second since the transfer started; 0 before it started.
	 */
	public long getRate() {
		long started = startTime;
		if (started == 0) {
			return 0;
		}
		long elapsed = Math.max(1, System.currentTimeMillis() - started);
		return getBytesDone() * 1000 / elapsed;
	}

	public String getProgressText() {
		return getProgressPercent() + "%";
	}

	@Override
	public String toString() {
		return file + " " + Arrays.toString(elements);
	}
}
