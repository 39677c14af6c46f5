/*
 * Implements both progress interfaces with no effect: check never throws, and getTaskName returns
 * null.
 */
package app.sync;

public class NullProgressMonitor implements TaskMonitor, ProgressReporter2 {

	@Override
	public void done() { }

	public void setTaskName(String name) { }

	@Override
	public String getTaskName() {
		return null;
	}

	@Override
	public void setSubTask(String title) { }

	@Override
	public void worked(long totalWork) { }

	@Override
	public void check() {}

	@Override
	public void notifyProblem(Throwable t) {
		
	}
}
