package app.sync;

/**
 * An action offered with a message; run when the user picks it.
 */
public interface MessageAction extends Runnable {
}
