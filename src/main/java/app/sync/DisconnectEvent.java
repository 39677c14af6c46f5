package app.sync;

/**
 * Feedback for a lost server connection, carrying the error that ended it. Once ignored it stays
 * ignored.
 */
public class DisconnectEvent extends FeedbackException {

	private volatile boolean ignored;

	public DisconnectEvent(final Throwable cause) {
		super(cause);
	}

	@Override
	public void ignore() {
		ignored = true;
		super.ignore();
	}

	@Override
	public boolean isIgnored() {
		return ignored || super.isIgnored();
	}
}
