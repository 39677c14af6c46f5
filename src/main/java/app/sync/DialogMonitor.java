package app.sync;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The progress state a progress dialog shows: work done of the total, the current step, a problem
 * reported by the worker, and whether the work is finished or cancelled. Workers report through
 * it; the dialog reads it and is told of each change through its change listener.
 */
public class DialogMonitor implements Monitor, ProgressMonitor, ProgressReporter2, Target {

	private long totalWork;
	private long worked;
	private String subTask;
	private Throwable problem;
	private boolean finished;
	private boolean cancelled;
	private Runnable changeListener;
	private final List<ProgressOwner> observers = new CopyOnWriteArrayList<ProgressOwner>();

	public DialogMonitor(long totalWork) {
		this.totalWork = totalWork;
	}

	/** Runs after every change (on the reporting thread). */
	public synchronized void setChangeListener(Runnable changeListener) {
		this.changeListener = changeListener;
	}

	/** Told after every change (on the reporting thread), besides the change listener. */
	public void addProgressListener(ProgressOwner observer) {
		observers.add(observer);
	}

	@Override
	public void setSubTask(String title) {
		synchronized (this) {
			subTask = title;
		}
		changed();
	}

	@Override
	public void setWorked(long work) {
		synchronized (this) {
			worked = work;
		}
		changed();
	}

	@Override
	public void worked(long work) {
		synchronized (this) {
			worked += work;
		}
		changed();
	}

	/** Adds to the total amount of work. */
	public void addWork(long work) {
		synchronized (this) {
			totalWork += work;
		}
		changed();
	}

	@Override
	public void notifyProblem(Throwable t) {
		synchronized (this) {
			if (problem == null) {
				problem = t;
			}
		}
		changed();
	}

	/** Stops the work at the worker's next check. */
	public void cancel() {
		synchronized (this) {
			cancelled = true;
		}
		changed();
	}

	/**
	 * Throws a WrappedException around a CancelException once cancelled, or around the reported
	 * problem once one was reported.
	 */
	@Override
	public void check() {
		Throwable failure;
		synchronized (this) {
			if (cancelled) {
				failure = new CancelException();
			} else {
				failure = problem;
			}
		}
		if (failure instanceof RuntimeException) {
			throw (RuntimeException) failure;
		}
		if (failure instanceof Exception) {
			throw new WrappedException((Exception) failure);
		}
		if (failure instanceof Error) {
			throw (Error) failure;
		}
	}

	@Override
	public void done() {
		synchronized (this) {
			finished = true;
		}
		changed();
	}

	@Override
	public void taskDone() {
		done();
	}

	public synchronized long getTotalWork() {
		return totalWork;
	}

	/** The total amount of work. */
	public long getMax() {
		return getTotalWork();
	}

	public synchronized long getWorked() {
		return worked;
	}

	/** Work done in percent of the total, 0 to 100; 100 once finished. */
	public synchronized int getPercent() {
		if (finished) {
			return 100;
		}
		if (totalWork <= 0) {
			return 0;
		}
		return (int) Math.min(100, worked * 100 / totalWork);
	}

	public synchronized String getSubTask() {
		return subTask;
	}

	public synchronized Throwable getProblem() {
		return problem;
	}

	public synchronized boolean isFinished() {
		return finished;
	}

	public synchronized boolean isCancelled() {
		return cancelled;
	}

	private void changed() {
		Runnable listener;
		synchronized (this) {
			listener = changeListener;
		}
		if (listener != null) {
			listener.run();
		}
		for (ProgressOwner observer : observers) {
			observer.progressChanged();
		}
	}
}
