package app.sync;

/**
 * Hears how the sending of an e-mail through the server ended.
 */
public interface MailSendListener {

	void notifySent();

	void onSendFailed(ConversionAbort abort);

	void onSendException(IndexException e);
}
