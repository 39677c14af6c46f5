package app.sync;

/**
 * Receives the raw reply to a ConfirmationMessage: the confirmation bytes.
 */
public interface ConfirmationListener {

	void setConfirmation(byte[] bytes);
}
