package app.sync;

import lombok.SneakyThrows;

/**
 * Tracks work done against a fixed total and lets a caller cancel. Cancelling records a problem,
 * and the next call to check rethrows it. cancel and notifyProblem share the problem field, and
 * getProgress turns the counters into a percentage.
 */
public class CancellableProgress implements TaskMonitor, ProgressReporter2 {
	private final long total;
	private long workedAmount;
	private boolean done;
	private String taskName;
	private Throwable problem;

	public CancellableProgress(long total) {
		this.total = total;
		workedAmount = 0;
		done = false;
	}

	@Override
	public void done() {
		done = true;
	}

	@Override
	public void notifyProblem(Throwable t) {
		problem = t;
	}
	
	@Override
	public void setSubTask(String name) { }

	@Override
	@SneakyThrows
	public void check() {
		if (problem != null)
			throw new CancelException2(problem);
	}

	@Override
	public void worked(long totalWork) {
		workedAmount += totalWork;
	}
	
	public void cancel() {
		notifyProblem(new CancelException2());
	}

	public int getProgress() {
		if (done)
			return 100;
		if (workedAmount == 0 || total == 0)
			return 0;
		// With a total of 400 and 150 worked, 150*100/400 gives 37. Multiplying before dividing
		// keeps small fractions from truncating to zero.
		return (int) (workedAmount * 100 / total);
	}

	public String toString() {
		return taskName + " (" + getProgress() + "%)";
	}

	@Override
	public String getTaskName() {
		return taskName;
	}
}
