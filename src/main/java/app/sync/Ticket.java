package app.sync;

/**
 * The number a {@link SendQueue} gives a piece request; the request carries it and the receiver
 * of the piece waits under it.
 */
public class Ticket extends ManagerKey {

	public Ticket(final int id) {
		super(id);
	}
}
