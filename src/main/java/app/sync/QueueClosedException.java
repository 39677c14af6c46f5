package app.sync;

/**
 * Thrown when a message is offered to a {@link Queue} that was closed.
 */
public class QueueClosedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public QueueClosedException() {
		super("queue closed");
	}
}
