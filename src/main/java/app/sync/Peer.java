package app.sync;

/**
 * A peer that pieces are exchanged with.
 */
public interface Peer {

	/** Whether the other stands for the same peer. */
	boolean matches(Peer other);
}
