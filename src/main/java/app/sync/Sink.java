package app.sync;

/**
 * Takes the revision numbers that a ReadCallback reads.
 */
public interface Sink {

	void accept(int revision) throws InterruptedException;
}
