package app.sync;

import java.io.PrintStream;

/**
 * Writes the progress of a piece of work as lines to a stream: the step, the amount done so far
 * and the end. Work reported this way cannot be cancelled.
 */
public class ConsoleProgressListener implements Monitor {

	private final PrintStream out;
	private String subTask = "";
	private long worked;

	public ConsoleProgressListener(PrintStream out) {
		this.out = out;
	}

	@Override
	public synchronized void setSubTask(String title) {
		subTask = title;
		out.println(title);
	}

	/** Counts bytes; prints the total done so far. */
	@Override
	public synchronized void worked(long work) {
		worked += work;
		out.println(subTask + ": " + TimeFormat.formatSize(worked) + " done");
	}

	/** Nothing cancels the work from the console and no problem is reported here, so it goes on. */
	@Override
	public void check() {
	}

	@Override
	public synchronized void done() {
		out.println(subTask + ": finished, " + TimeFormat.formatSize(worked));
	}
}
