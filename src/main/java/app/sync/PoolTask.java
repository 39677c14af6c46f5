package app.sync;

/**
 * A task in a {@link TaskQueue}: tasks sort by when they are due, and delayFor tells how many
 * nanoseconds remain from now until this one is due.
 */
public interface PoolTask extends Comparable<PoolTask> {

	long delayFor(long now, boolean active);
}
