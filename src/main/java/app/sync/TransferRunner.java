package app.sync;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;

/**
 * Walks file items and the folders under them, counting files, folders and bytes, and reports to
 * the monitor of a progress dialog: the total work is the number of items found so far, the work
 * done the number counted. When grouped (shared items, sets), an element reached twice counts once.
 * A folder that can't be listed is asked about through the walked item's listener (retry or
 * cancel); else it counts as not readable. Cancelling the monitor stops the walk. The callback gets
 * the counts when the walk ends.
 */
public class TransferRunner implements Runnable, ProgressOwner {

	private final List<FileItem3> items;
	private final DialogMonitor monitor;
	private final PropertiesRunnerCallback callback;
	private final boolean fork;
	private final boolean grouped;
	private final Set<Object> counted = new HashSet<Object>();
	private long bytes;
	private long files;
	private long folders;
	private long failed;
	private volatile Thread thread;

	/**
	 * @param fork whether start runs the walk on a thread of its own
	 */
	public TransferRunner(List<FileItem3> items, ProgressDialogModel<?> window, PropertiesRunnerCallback callback,
			boolean fork, boolean grouped) {
		this.items = items;
		this.monitor = window.getMonitor();
		this.callback = callback;
		this.fork = fork;
		this.grouped = grouped;
	}

	public void start() {
		if (fork) {
			thread = new Thread(this, "Properties");
			thread.setDaemon(true);
			thread.start();
		} else {
			run();
		}
	}

	@Override
	public void run() {
		try {
			monitor.addWork(items.size());
			for (FileItem3 item : items) {
				count(item, item.getListener());
			}
		} catch (WrappedException e) {
			// cancelled: the counts so far are shown
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			monitor.done();
			try {
				callback.onFinished(bytes, files, folders, failed);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void count(FileItem3 item, ProgressListener listener) throws InterruptedException {
		monitor.check();
		if (!grouped || counted.add(item.getKey())) {
			while (true) {
				try {
					if (item instanceof TreeNode) {
						FileItem3[] children = ((TreeNode) item).listChildren(true);
						folders++;
						monitor.addWork(children.length);
						for (FileItem3 child : children) {
							count(child, listener);
						}
					} else {
						bytes += item.getSize();
						files++;
					}
					break;
				} catch (ItemException e) {
					// a cancel (which interrupts the listing) is not asked about
					monitor.check();
					if (listener == null || listener.getRemaining(new ProgressRequest(item.getDisplayName(), e.getMessage())) != SWT.RETRY) {
						failed++;
						break;
					}
				}
			}
		}
		monitor.worked(1);
	}

	/** Told of every change of the monitor: a cancel interrupts the walk's thread. */
	@Override
	public void progressChanged() {
		Thread walker = thread;
		if (monitor.isCancelled() && walker != null && walker != Thread.currentThread()) {
			walker.interrupt();
		}
	}

	public boolean isFinished() {
		return monitor.isFinished();
	}

	/** The number of items counted so far. */
	public long getProgress() {
		return monitor.getWorked();
	}

	/** The number of items found but not counted yet. */
	public long getRemaining() {
		return monitor.getTotalWork() - monitor.getWorked();
	}

	public DialogMonitor getProgressModel() {
		return monitor;
	}
}
