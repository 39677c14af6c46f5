package app.sync;

/**
 * A message from a peer about a piece being received that carries no data.
 */
public interface PieceNotice {

	/** The peer's running number of the message, which rate control follows. */
	int getSequence();
}
